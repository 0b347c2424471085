/*
 * Lets uni-app open WebViewActivity, copying pageTitle and pageUrl from the params into intent
 * extras of the same names. A missing key is forwarded as null, because fastjson's getString
 * returns null for it.
 */
package com.example.common_plugin;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.example.common_plugin.activity.WebViewActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WebViewModulePlugin extends WXModule {


    @JSMethod(uiThread = true)
    public void openWebView(JSONObject params){
        String pageTitle = params.getString("pageTitle");
        String pageUrl = params.getString("pageUrl");
        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("pageTitle",pageTitle);
        intent.putExtra("pageUrl",pageUrl);
        context.startActivity(intent);
    }

}
