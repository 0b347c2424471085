/*
 * Shows one page in a WebView with back, close and "more" buttons. "More" opens a bottom popup
 * menu for copying the URL, reloading, opening it in another app, or cancelling. onCreate inflates
 * the layout, caches the views, reads pageUrl from the intent, builds the popup, wires the
 * buttons, then configures and loads the WebView. While the popup shows, the window is dimmed to
 * alpha 0.5, and every dismissal restores 1.0 through the dismiss listener. A WebChromeClient
 * drives the progress bar and shows the more button once loading reaches 100.
 */
package com.example.common_plugin.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.common_plugin.R;

public class WebViewActivity extends Activity {

    private WebView webView;
    /**
     * Read once from the intent extra and used for loading, refreshing, copying and opening
     * externally; it is null if the extra is missing.
     */
    private String pageUrl;

    private TextView backView;
    private TextView closeView;
    private TextView moreView;

    private View bottomView;
    private PopupWindow popupWindow;

    private ProgressBar progressBar;
    private boolean finishFlag=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout_view);
        initLayoutView();
        init();
    }


    private void initLayoutView(){
        backView = findViewById(R.id.backView);
        closeView = findViewById(R.id.closeView);
        moreView = findViewById(R.id.moreView);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
    }

    /**
     * Order matters. initViewParam sets pageUrl before initWebViewEvent loads it, and
     * initBottomViewEvent creates popupWindow before any click handler can show it.
     */
    private void init(){
        initViewParam();
        initBottomViewEvent();
        initViewClickEvent();
        initWebViewEvent();
    }


    private void initViewParam(){
        pageUrl = getIntent().getStringExtra("pageUrl");
    }

    private void initBottomViewEvent(){
        // Inflated with a null parent, so the popup's own MATCH_PARENT width and WRAP_CONTENT
        // height size it.
        bottomView = LayoutInflater.from(this).inflate(R.layout.popwindow_bottom_view, null);
        popupWindow = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dismiss the popup when touching outside of it
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        initBottomViewClickEvent();
    }

    /**
     * Wires up the buttons of the bottom popup menu.
     */
    private void initBottomViewClickEvent(){
        // Each menu action ends by dismissing the popup, which fires the dismiss listener that
        // restores the window alpha.
        LinearLayout copyUrlLayout = bottomView.findViewById(R.id.copyUrl);
        copyUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", pageUrl));
                Toast.makeText(getApplicationContext(), "\u94fe\u63a5\u590d\u5236\u6210\u529f", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });

        LinearLayout refushUrlLayout = bottomView.findViewById(R.id.refushUrl);
        refushUrlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh reloads the original pageUrl, clearing the cache first, not the page
                // currently shown; after in-page navigation this returns to the starting page.
                if(webView!=null){
                    initWebViewPageUrl();
                    popupWindow.dismiss();
                }
            }
        });

        LinearLayout openClientLayout = bottomView.findViewById(R.id.openClient);
        openClientLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands pageUrl to any app that handles ACTION_VIEW. If no app can, startActivity
                // throws ActivityNotFoundException before the popup is dismissed.
                Uri contentUrl = Uri.parse(pageUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,contentUrl);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        LinearLayout closeBottomBtnLayout = bottomView.findViewById(R.id.closeBottomBtn);
        closeBottomBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && bottomView != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restore the window brightness
                changeWindowAlpha(1.0f);
            }
        });
    }

    /**
     * Sets the alpha of the activity window.
     * @param alpha
     */
    private void changeWindowAlpha(float alpha){
        // Alpha runs from 0.0 to 1.0; this class uses 0.5 while the popup shows and 1.0 after it
        // is dismissed.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void initViewClickEvent(){
        // Back first walks the WebView's history and finishes the activity only when there is no
        // earlier page; close finishes immediately.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView!=null&&webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && bottomView != null) {
                    // Dim the window while the popup is shown
                    changeWindowAlpha(0.5f);
                    // Anchored to rootView with Gravity.BOTTOM and zero offsets, the popup sits on
                    // the bottom edge of the window.
                    View rootview = findViewById(R.id.rootView);
                    popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    private void initWebViewEvent(){
        initWebViewSetting();
        initWebViewPageUrl();
    }

    /**
     * Configures the webview settings.
     */
    private void initWebViewSetting(){
        WebSettings webSettings  = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        // Together with clearCache(true) before each load, this makes every load and refresh fetch
        // from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        // Ignore the system font size setting
        webSettings.setTextZoom(100);
        webSettings.setBlockNetworkImage(false);

        // Never load http resources inside https pages
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The later call wins, so NARROW_COLUMNS replaces the SINGLE_COLUMN algorithm set above.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides and the more button appears if it was GONE. Any lower value
                // shows the bar with that progress; for example, 40 sets the bar to 40.
                if(newProgress==100){
                    finishFlag=true;
                    if(moreView.getVisibility()==View.GONE){
                        moreView.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });

    }


    /**
     * Clears the cache, including disk files, and then loads. The plain WebViewClient keeps link
     * navigation inside this WebView instead of handing it to another app. A new client is set on
     * every refresh as well.
     */
    private void initWebViewPageUrl(){
        webView.clearCache(true);
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only to dismiss a showing popup; otherwise the activity handles it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes the popup menu if it is showing
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Removing the WebView from its parent detaches it from the view tree before destroy.
        // Nulling the field makes later webView!=null checks, such as the refresh handler's, see
        // that it is gone.
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
