/*
 * Opens DocDetailActivity from uni-app, forwarding loadUrl from the params as an intent extra.
 * showDocDetail and printDocView build the same intent, both with eventType "print", so the two
 * calls behave identically.
 */
package com.example.common_plugin;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.example.common_plugin.activity.DocDetailActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class DocDetailModulePlugin extends WXModule {

    @JSMethod(uiThread = true)
    public void showDocDetail(JSONObject params){
        // fastjson returns null for a missing key, so the extra is then null.
        String loadUrl = params.getString("loadUrl");
        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, DocDetailActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("eventType","print");
        context.startActivity(intent);
    }


    @JSMethod(uiThread = true)
    public void printDocView(JSONObject params){
        String loadUrl = params.getString("loadUrl");
        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, DocDetailActivity.class);
        intent.putExtra("loadUrl", loadUrl);
        intent.putExtra("eventType","print");
        context.startActivity(intent);
    }

}
