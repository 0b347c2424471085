/*
 * Checks the screens reached from two uni-app modules: the WebViewActivity opened by
 * WebViewModulePlugin and the DocDetailActivity opened by DocDetailModulePlugin. Each test calls a
 * module through a fresh TestPage and takes the activity it started from the page. It then drives
 * that activity through Robolectric's WebView shadow, faking progress and page-finished callbacks
 * and clicking bar and popup-menu views. Printing is observed through the RecordingPrintManager
 * shadow, which keeps the job name in a static field that the test reads and clears.
 */
package com.example.common_plugin;

import static com.taobao.weex.TestPage.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import com.example.common_plugin.activity.DocDetailActivity;
import com.example.common_plugin.activity.WebViewActivity;
import com.taobao.weex.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonPluginTest {

    private static final String URL = "https://example.com/page";

    @Test
    public void openWebViewLoadsPageAndDrivesBarAndMoreMenu() {
        TestPage page = new TestPage();
        page.module(new WebViewModulePlugin()).openWebView(json("{pageTitle:'T',pageUrl:'" + URL + "'}"));
        WebViewActivity activity = page.started(WebViewActivity.class);
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(URL, shadowWeb.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        ProgressBar bar = activity.findViewById(R.id.progressBar);
        View more = activity.findViewById(R.id.moreView);
        // Progress is faked by calling the Chrome client directly. Below 100 the bar shows the
        // value and the more button is hidden; at 100 the bar goes and the more button appears.
        shadowWeb.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        assertEquals(View.GONE, more.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // The popup is taken once here and reused below, so the later steps expect the more button
        // to show this same PopupWindow each time.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the menu is open the window is dimmed to alpha 0.5, and dismissing the menu
        // restores alpha 1.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        popup.getContentView().findViewById(R.id.copyUrl).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

        // Loading another URL first shows that refresh reloads the page's own URL, not whatever
        // the WebView loaded last.
        web.loadUrl("https://example.com/other");
        more.performClick();
        popup.getContentView().findViewById(R.id.refushUrl).performClick();
        assertEquals(URL, shadowWeb.getLastLoadedUrl());

        more.performClick();
        popup.getContentView().findViewById(R.id.openClient).performClick();
        // Open-in-client must start an ACTION_VIEW intent for the page URL; getNextStartedActivity
        // takes that intent off the activity's queue.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());

        more.performClick();
        popup.getContentView().findViewById(R.id.closeBottomBtn).performClick();
        assertFalse(popup.isShowing());
        more.performClick();
        // Back with the menu open must be consumed (onKeyDown returns true) and only close the
        // menu, leaving the activity running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.isShowing());

        // The back view steps back through WebView history while there is any, and finishes the
        // activity once there is none.
        shadowWeb.setCanGoBack(true);
        activity.findViewById(R.id.backView).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowWeb.setCanGoBack(false);
        activity.findViewById(R.id.backView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonClosesWebView() {
        TestPage page = new TestPage();
        page.module(new WebViewModulePlugin()).openWebView(json("{pageUrl:'" + URL + "'}"));
        WebViewActivity activity = page.started(WebViewActivity.class);
        activity.findViewById(R.id.closeView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyWithoutPopupClosesWebView() {
        TestPage page = new TestPage();
        page.module(new WebViewModulePlugin()).openWebView(json("{pageUrl:'" + URL + "'}"));
        WebViewActivity activity = page.started(WebViewActivity.class);
        // Sending down then up mimics a full key press, so the back key reaches the activity
        // whichever event it acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * The shadow replaces PrintManager.print for this test only.
     */
    @Test
    @Config(shadows = RecordingPrintManager.class)
    public void showDocDetailAndPrintDocViewShowTheDocumentAndPrintIt() {
        TestPage page = new TestPage();
        DocDetailModulePlugin module = page.module(new DocDetailModulePlugin());
        module.showDocDetail(json("{loadUrl:'" + URL + "'}"));
        module.printDocView(json("{loadUrl:'" + URL + "'}"));
        // Both module calls start DocDetailActivity with eventType print, so the loop takes the
        // two started screens in order and checks each one the same way.
        for (int i = 0; i < 2; i++) {
            DocDetailActivity activity = page.started(DocDetailActivity.class);
            assertEquals("print", activity.getIntent().getStringExtra("eventType"));
            // The WebView is taken as the first child of the content view, not found by id.
            WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(URL, shadowOf(web).getLastLoadedUrl());
            // Finishing the page load is what starts printing, and the job must be named with the
            // URL.
            shadowOf(web).getWebViewClient().onPageFinished(web, URL);
            assertEquals(URL, RecordingPrintManager.jobName);
            // jobName is static, so it is cleared here; the next screen's print must then set it
            // again.
            RecordingPrintManager.jobName = null;
        }
    }

    /** Android's print service is not there under Robolectric: this records the job handed to it. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static because Robolectric creates the shadow instances itself, and the test holds no
         * reference to one.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            // Only the name is recorded. The adapter and attributes are ignored and no PrintJob is
            // made, so the caller receives null.
            jobName = name;
            return null;
        }
    }
}
