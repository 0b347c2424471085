/*
 * A test makes one TestPage and passes each module through module() before calling it. It then
 * reads events, or calls started() to build the screen the module launched from activity.
 */
package com.taobao.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.common.WXModule;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the uni-app page: an Activity with a WXSDKInstance on it, modules joined to it, the
 * "receiveMessage" events they fire, and the screens they start.
 */
public class TestPage {
    /**
     * A real, resumed Activity built by Robolectric; modules start screens from it, and started()
     * reads those back.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final WXSDKInstance instance = new WXSDKInstance(activity);
    public final List<JSONObject> events = new ArrayList<>();

    public TestPage() {
        // Only receiveMessage events are kept, in arrival order, with their params cast to
        // JSONObject.
        instance.setGlobalEventListener((name, params) -> {
            if ("receiveMessage".equals(name)) {
                events.add((JSONObject) params);
            }
        });
    }

    public <M extends WXModule> M module(M module) {
        // Both instance fields point at the same instance, so the module reaches this page
        // whichever field it uses.
        module.mWXSDKInstance = instance;
        module.mUniSDKInstance = instance;
        return module;
    }

    /** Starts the screen the module asked for, checking it is of the given class. */
    public <A extends Activity> A started(Class<A> type) {
        // Each call takes the next pending intent, so successive calls return screens in the order
        // they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static JSONObject json(String text) {
        // Parses the relaxed text the tests write, such as single-quoted strings and unquoted
        // keys, which fastjson accepts by default.
        return JSONObject.parseObject(text);
    }
}
