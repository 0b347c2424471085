/*
 * Drives the SignModulePlugin signature dialog under Robolectric. Each test opens the dialog with
 * JSON options and finds its views by walking the window's view tree. It draws a stroke with raw
 * touch events, presses buttons by their labels, then checks the dialog state, the latest toast
 * and the events the page received. The button labels, the 1001 and 1003 codes and the Base64
 * request layout match the SealSignAPI shown with these tests. JUnit makes a new test object for
 * each test, so page, plugin and events start fresh every time.
 */
package com.example.ca_sign_plugin;

import static com.taobao.weex.TestPage.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.ca_sign_plugin.msds.XSSCustomView;
import com.taobao.weex.TestPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignPluginTest {

    /**
     * One page per test; the plugin is joined to it through module(), so events it fires land in
     * page.events.
     */
    private final TestPage page = new TestPage();
    private final SignModulePlugin plugin = page.module(new SignModulePlugin());

    /**
     * Returns the newest Dialog Robolectric has seen. Idling the main looper first runs anything
     * the plugin posted, so a dialog shown from a posted task is already there. It returns null
     * when no dialog was ever shown, as in the missing-idCard case.
     */
    private Dialog open(String options) {
        plugin.openMsdsSignView(json(options));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects every view of the given type into found, in depth-first pre-order (a parent before
     * its children), and returns that same list. isInstance also matches subclasses, so asking for
     * View returns every view and asking for TextView includes Buttons.
     */
    private static <V extends View> List<V> find(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static void click(Dialog dialog, String label) {
        // Clicks every button in the window whose text equals the label exactly, not only the
        // first one; a label with no match does nothing.
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (label.equals(button.getText().toString())) {
                button.performClick();
            }
        }
    }

    /** Draws a stroke on the dialog's pad: the last plain View of its content. */
    private static void draw(Dialog dialog) {
        List<View> views = find(dialog.getWindow().getDecorView(), View.class, new ArrayList<>());
        View pad = null;
        for (View view : views) {
            // The pad is matched by class name rather than by type, and if several views match,
            // the last one in tree order is used.
            if (view.getClass().getName().contains("SignaturePad")) {
                pad = view;
            }
        }
        // All three events share one timestamp. The stroke runs from (10,10) to (60,40) in pad
        // coordinates, and the first test samples its midpoint.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    /**
     * Native graphics mode makes Robolectric really draw into the bitmap and encode the PNG, so
     * the pixel checks below can see the stroke.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawAndConfirmSendsSignResult() throws IOException {
        Dialog dialog = open("{username:'张三',idCard:'110101199001011234',showTitle:true,penColor:'red'}");
        assertTrue(dialog.isShowing());
        // Button extends TextView, so this list holds the buttons too; the title is taken to be
        // the first TextView met in pre-order.
        TextView title = find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>()).get(0);
        assertEquals("请张三签名", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan span = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        // Only the name is coloured: in 请张三签名 the span runs from 1 to 3, end exclusive, which
        // covers 张三 but not 请 or 签名.
        assertEquals(1, spanned.getSpanStart(span));
        assertEquals(3, spanned.getSpanEnd(span));

        draw(dialog);
        click(dialog, "确定");
        assertFalse(dialog.isShowing());
        JSONObject event = page.events.get(0);
        assertEquals("sign_result", event.get("resultType"));
        assertEquals("ca_sign", event.get("sourceType"));
        JSONObject data = event.getJSONObject("resultData");
        assertEquals("示例签名", data.get("sealData"));
        // signData is Base64 of a PNG. (35,25) is the midpoint of the stroke from (10,10) to
        // (60,40), so it must be opaque red, which as an int is 0xFFFF0000, the same as Color.RED.
        // (35,5) lies off the stroke, where the image is fully transparent, ARGB 0.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.decode(data.getString("signData"), Base64.DEFAULT)));
        assertEquals(Color.RED, png.getRGB(35, 25));
        assertEquals(0, png.getRGB(35, 5));
        // encryData is Base64 of a JSON request. With no channel in the options, channel 999999
        // and algorithm RSA are expected, and its signature field is the same Base64 PNG as
        // signData.
        JSONObject request = JSONObject.parseObject(new String(Base64.decode(data.getString("encryData"), Base64.DEFAULT)));
        assertEquals("999999", request.get("channel"));
        assertEquals("RSA", request.get("encAlg"));
        assertEquals("110101199001011234", request.get("signerId"));
        assertEquals("示例签名", new String(Base64.decode(request.getString("content"), Base64.DEFAULT)));
        assertEquals(data.get("signData"), request.get("signature"));
    }

    @Test
    public void confirmWithNothingDrawnToastsSignError() {
        // An idCard of '1' is accepted here; the SealSignAPI shown refuses only an empty or
        // missing id.
        Dialog dialog = open("{username:'张三',idCard:'1'}");
        click(dialog, "确定");
        // 1003 is the nothing-drawn code and 0 is the signature's index. The dialog is dismissed
        // only once a signature is taken, so it stays open and no event is sent.
        assertEquals("onSignError(0 , 1003)", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(page.events.isEmpty());
    }

    @Test
    public void cancelSendsSignClose() {
        Dialog dialog = open("{username:'张三',idCard:'1'}");
        click(dialog, "取消");
        assertFalse(dialog.isShowing());
        // Cancel must send a sign_close event with empty resultData, compared as a whole JSON
        // object.
        assertEquals(json("{resultType:'sign_close',resultData:{},sourceType:'ca_sign'}"), page.events.get(0));
    }

    @Test
    public void missingIdCardToastsErrorCode() {
        Dialog dialog = open("{username:'张三'}");
        // Without idCard the signer is refused with 1001 and no dialog shows, so open may return
        // null; hence the null check.
        assertEquals("错误码：1001", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog != null && dialog.isShowing());
    }

    @Test
    public void customViewSignsThroughItsOwnControls() {
        // With custom:true the dialog holds an XSSCustomView, whose own buttons 重写 and 提交 are used
        // below. channel, encAlg and sealData override the values expected in the first test.
        Dialog dialog = open("{username:'张三',idCard:'1',custom:true,channel:'123',encAlg:'SM2',sealData:'合同'}");
        assertEquals(1, find(dialog.getWindow().getDecorView(), XSSCustomView.class, new ArrayList<>()).size());
        draw(dialog);
        // Clearing after drawing leaves nothing to submit, so 提交 gives the same 1003 toast.
        // Drawing again lets the second submit send the result.
        click(dialog, "重写");
        click(dialog, "提交");
        assertEquals("onSignError(0 , 1003)", ShadowToast.getTextOfLatestToast());
        draw(dialog);
        click(dialog, "提交");
        JSONObject data = page.events.get(0).getJSONObject("resultData");
        assertEquals("合同", data.get("sealData"));
        JSONObject request = JSONObject.parseObject(new String(Base64.decode(data.getString("encryData"), Base64.DEFAULT)));
        assertEquals("123", request.get("channel"));
        assertEquals("SM2", request.get("encAlg"));
    }

    @Test
    public void openMspsSignViewOpensTheSameDialog() {
        // Unlike open(), this does not idle the main looper, so the dialog must already be showing
        // when the call returns.
        plugin.openMspsSignView(json("{username:'张三',idCard:'1'}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, "取消");
        assertEquals("sign_close", page.events.get(0).get("resultType"));
    }
}
