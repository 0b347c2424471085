// Stand-in for the uni-app host's page instance: its context, and global events handed to the
// listener the host registered.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {

    public interface GlobalEventListener {
        void onGlobalEvent(String eventName, Map<String, Object> params);
    }

    private final Context context;
    private GlobalEventListener globalEventListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setGlobalEventListener(GlobalEventListener listener) {
        globalEventListener = listener;
    }

    /**
     * Weex sends this event to the page's JavaScript; here it reaches only the set listener.
     */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        if (globalEventListener != null) {
            globalEventListener.onGlobalEvent(eventName, params);
        }
    }
}
