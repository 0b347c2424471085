/*
 * Exposes handwritten signing to JavaScript as a Weex module. Both @JSMethod entry points follow
 * one path: a SealSignAPI is configured from the options object, one signer object is registered,
 * and the signature dialog opens. When the user finishes, the listener encodes the drawn bitmap as
 * Base64, adds the generated sign request when the API reports ready, and sends everything back as
 * a global "receiveMessage" event. Cancelling sends a "sign_close" event instead. Options are read
 * through CommonUtil helpers, with this class's default constants as fallbacks.
 */
package com.example.ca_sign_plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSealSignResultListener;
import cn.org.bjca.anysign.android.api.core.SealSignAPI;
import cn.org.bjca.anysign.android.api.core.SealSignObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.AnySignBuild;
import cn.org.bjca.anysign.android.api.core.domain.SealSignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.core.BJCAAnySignOCRCapture;
import cn.org.bjca.anysign.core.BJCAAnySignSignatureObj;

import com.alibaba.fastjson.JSONObject;
import com.example.ca_sign_plugin.msds.XSSCustomView;
import com.example.ca_sign_plugin.util.CommonUtil;
import com.example.ca_sign_plugin.view.LoadingDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class SignModulePlugin extends WXModule {

    /**
     * Fallbacks for the channel, the certificate algorithm and the original content when the
     * options leave them out.
     */
    public static String DEFAULT_CHANNEL = "999999";
    public static String DEFAULT_ENCALG = "RSA";
    public static String DEFAULT_SEAL_DATA = "示例签名";

    // ca签名
    @JSMethod (uiThread = true)
    public void openMspsSignView(JSONObject options){
        // Delegates unchanged, so both JavaScript names open the same dialog.
        openMsdsSignView(options);
    }

    // msds签名
    @JSMethod (uiThread = true)
    public void openMsdsSignView(JSONObject options){
        // The loading dialog covers the setup step and is dismissed once setup and the dialog call
        // return, whether or not setup succeeded.
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(),"初始化");
        loadingDialog.show();
        SealSignAPI api = initSealApi(options);
        // initSealApi returns null after showing its own error toast, so no second toast appears
        // here.
        if (api != null){
            // Index 0 matches the index given to the single SealSignObj in initSealSignObj; a
            // nonzero return is shown as an error-code toast.
            int code = api.showSignatureDialog(0);
            if (code != 0){
                Toast.makeText(getActivity(),"错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private SealSignAPI initSealApi(JSONObject options){
        SealSignAPI api;
        // Starting at -1 means a failure before initSealSignObj runs still ends in the error
        // branch below.
        int code = -1;
        try
        {
            // Assigns a static AnySignBuild field, so the algorithm applies across the process,
            // not only to this API instance.
            AnySignBuild.SealSign_Default_Cert_EncAlg = CommonUtil.initStringValue(options.getString("encAlg"), DEFAULT_ENCALG);
            api = new SealSignAPI(getContext());
            Boolean isDistinguish =  CommonUtil.initBooleanValue(options.getBoolean("isdistinguish"), false);
            // When isdistinguish is true, handwriting recognition is started with fixed capture
            // settings before any signer is added.
            if (isDistinguish) {
                BJCAAnySignOCRCapture ocrCapture = new BJCAAnySignOCRCapture();
                ocrCapture.text = "a";
                ocrCapture.IPAddress = "http://203.0.113.10:11203/HWR/RecvServlet";
                ocrCapture.appID = "YOUR_APP_ID";
                ocrCapture.serviceID = "999999";
                api.startOCR(ocrCapture);
            }
            api.setChannel(CommonUtil.initStringValue(options.getString("channel"), DEFAULT_CHANNEL));
            // The content is stored as UTF-8 bytes; the same text, or its default, is echoed back
            // as sealData in the result.
            api.setOrigialContent(CommonUtil.initStringValue(options.getString("sealData"),DEFAULT_SEAL_DATA).getBytes("UTF-8"));
            code = initSealSignObj(api,options);
            // The anonymous listener can only capture an effectively final variable, and api is
            // reassigned in the catch block, hence this copy.
            final SealSignAPI finalApi = api;
            api.setSealSignResultListener(new OnSealSignResultListener() {
                @Override
                public void onSignResult(SealSignResult sealSignResult) {
                    if (sealSignResult != null) {
                        // A null bitmap means no signature was produced; signIndex and resultCode
                        // are then shown in a toast instead of sending a result.
                        if(sealSignResult.signature != null){
                            initSealResultEvent(sealSignResult.signature,finalApi,options);
                        }else{
                            Toast.makeText(SignModulePlugin.this.getActivity(),
                                    String.format("onSignError(%d , %d)", sealSignResult.signIndex,
                                            sealSignResult.resultCode), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                @Override
                public void onCancel(int index, SignatureType signType) {
                    Log.e("XSS", "onCancel index : " + index +"  signType : " + signType);
                    // Cancelling sends resultType "sign_close" with an empty data object.
                    sendData("sign_close",new JSONObject());
                }
                @Override
                public void onDismiss(int index, SignatureType signType) {
                    Log.e("XSS", "onDismiss index : " + index +"  signType : " + signType);
                }
            });
        } catch (Exception ex) {
            // Any exception during setup, including the checked UTF-8 encoding one, ends with code
            // -1 and a null API.
            Log.v("初始化initSealApi",String.valueOf(ex.getMessage()));
            code = -1;
            api = null;
        }
        // Only code 0 from addSignatureObj keeps the API; any other code is shown and null is
        // returned.
        if (code == 0){
            return api;
        }else{
            Toast.makeText(getActivity(),"错误码：" + code, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void initApi(JSONObject options){
    }

    private int initSealSignObj(SealSignAPI api, JSONObject options){
        // 设置签名者信息
        String username = options.getString("username");
        String idCard = options.getString("idCard");
        Signer signer = new Signer(username, idCard, Signer.SignerCardType.TYPE_IDENTITY_CARD);
        SealSignObj signObj[] = new SealSignObj[1];
        signObj[0] = new SealSignObj(0, signer);
        signObj[0].Signer = signer;
        signObj[0].nessesary = false;

        //必选特性：封装SealingObject
        signObj[0].penSize = CommonUtil.initIntegerValue(options.getInteger("penSize"), 1);
        if (CommonUtil.initBooleanValue(options.getBoolean("showTitle"),false)){
            // For username "张三" the title is "请张三签名". The span covers the name, right after
            // "请".
            signObj[0].title = "请" + username + "签名";
            signObj[0].titleSpanFromOffset = 1;
            signObj[0].titleSpanToOffset = username.length() + 1;
        }
        // Only "RED" or "red" selects red; any other value leaves the object's own pen color.
        if ("RED".equals(options.getString("penColor")) || "red".equals(options.getString("penColor"))){
            signObj[0].penColor = Color.RED;
        }
        signObj[0].antialias = CommonUtil.initBooleanValue(options.getBoolean("antialias"),false);
        signObj[0].isdistinguish = CommonUtil.initBooleanValue(options.getBoolean("isdistinguish"),false);
        signObj[0].enableSignatureRecording = CommonUtil.initBooleanValue(options.getBoolean("enableSignatureRecording"),false);
        // A failure while building the custom view is printed and ignored; customSignature is
        // assigned last, so it stays unset and the object is still added.
        if (CommonUtil.initBooleanValue(options.getBoolean("custom"),false)){
            try {
                Activity activity = getActivity();
                BJCAAnySignSignatureObj signatureObj = signObj[0].getWriteObj(signObj[0]);
                signObj[0].customSignature = new XSSCustomView(activity,signatureObj);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The return code of addSignatureObj becomes initSealApi's code, where 0 means success.
        return api.addSignatureObj(signObj[0], SignatureType.SIGN_TYPE_SIGN);
    }

    private void initSealResultEvent(Bitmap signData,SealSignAPI api,JSONObject options){
        // 进入加密处理
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(),"签名加密处理");
        loadingDialog.show();
        JSONObject result = new JSONObject();
        // signData always holds the drawn bitmap as Base64, whether or not a sign request follows.
        result.put("signData",CommonUtil.bitmapToBase64(signData));
        // The sign request is generated only when isReadyToGen returns 0; otherwise encryData is
        // left out of the result. After generating, the API is reset and then finalized.
        if (api.isReadyToGen() == 0) {
            String signRequest = (String) api.genSignRequest();
            result.put("encryData",signRequest);
            api.resetAPI();
            api.finalizeAPI();
        }
        result.put("sealData",CommonUtil.initStringValue(options.getString("sealData"),DEFAULT_SEAL_DATA));
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // Sent with resultType "sign_result", after the loading dialog is closed.
        sendData("sign_result",result);
    }

    /**
     * Wraps data as {resultType, resultData}. sendDataToUniapp adds sourceType, so a cancel
     * arrives as {resultType:"sign_close", resultData:{}, sourceType:"ca_sign"}.
     */
    public void sendData(String type,JSONObject data){
        JSONObject object = new JSONObject();
        object.put("resultType",type);
        object.put("resultData",data);
        sendDataToUniapp(object);
    }

    public void sendDataToUniapp(JSONObject params){
        // Adds the field to the passed object itself before firing it as the global
        // "receiveMessage" event.
        params.put("sourceType","ca_sign");
        mWXSDKInstance.fireGlobalEventCallback("receiveMessage",params);
    }

    public Context getContext(){
        return mWXSDKInstance.getContext();
    }
    public Activity getActivity(){
        // Returns null when the instance's context is not an Activity.
        return mWXSDKInstance.getContext() instanceof Activity ? (Activity)mWXSDKInstance.getContext() :null;
    }
    /**
     * Starts activityClass with an explicit intent from the instance's context.
     */
    public void openActivity(Class activityClass){
        Context context = mWXSDKInstance.getContext();
        Intent intent = new Intent(context,activityClass);
        context.startActivity(intent);
    }
}
