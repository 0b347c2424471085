/*
 * Reads the module class, method name and JSON params from system properties, and calls every
 * matching @JSMethod on a fresh module. It then reports what the call left behind: a started
 * screen, which it builds and starts, a showing dialog, and the latest toast. Everything is
 * printed and nothing is asserted.
 */
package com.taobao.weex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * Plays a uni-app page calling one plugin method, not part of the suite:
 * mvn -q test -Dtest=UniPageExample -Dmodule=com.example.common_plugin.WebViewModulePlugin
 *     -Dmethod=openWebView -Dparams='{"pageUrl":"https://example.com"}'
 */
@RunWith(RobolectricTestRunner.class)
public class UniPageExample {

    @Test
    @SuppressWarnings("unchecked")
    public void callPlugin() throws Exception {
        TestPage page = new TestPage();
        // The listener set here prints each event's name and params.
        page.instance.setGlobalEventListener((name, params) -> System.out.println("event " + name + ": " + params));
        Class<?> type = Class.forName(System.getProperty("module"));
        // The module class needs a no-argument constructor.
        WXModule module = page.module((WXModule) type.getDeclaredConstructor().newInstance());
        UniJSCallback callback = data -> System.out.println("callback: " + data);
        // Without a params property the method gets an empty JSONObject.
        Object params = TestPage.json(System.getProperty("params", "{}"));
        // getMethods also lists inherited public methods, and every overload with the name and
        // annotation is invoked.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(System.getProperty("method")) && method.isAnnotationPresent(JSMethod.class)) {
                Object[] args = {params, callback};
                // Arrays.copyOf fits the arguments to each method's parameter count. One parameter
                // gets params only, two get params and the callback, and three would get params,
                // callback and null.
                method.invoke(module, java.util.Arrays.copyOf(args, method.getParameterCount()));
            }
        }
        // Runs work the call posted to the main looper before anything is inspected.
        ShadowLooper.idleMainLooper();
        // Only the first screen started from the page activity is built and reported.
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        if (intent != null) {
            Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("started " + activity.getClass().getName() + " " + intent.getExtras());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog showing: " + dialog.getClass().getName());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
