/*
 * Exposes face-collection functions to uni-app JavaScript. initConfigEvent resets the shared
 * CacheConfig state, builds the liveness action list, and applies quality and capture settings to
 * the face SDK config. Only if that config step succeeds does it start license initialization, and
 * the outcome goes to the JS callback as code 200 or 500. startFaceCollect and the two view
 * openers launch activities from the module's context. Results reach JavaScript through sendData
 * as "receiveMessage" global events. This instance is stored in CacheConfig unless showFaceImage
 * is true. The liveness list is shared static state that is emptied and refilled on every
 * initConfigEvent call.
 */
package com.evvemex.bd_face_plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.evvemex.bd_face_plugin.cache.CacheConfig;
import com.evvemex.bd_face_plugin.main.activity.FaceDetectExpActivity;
import com.evvemex.bd_face_plugin.main.activity.FaceHomeAgreementActivity;
import com.evvemex.bd_face_plugin.main.activity.FaceLivenessExpActivity;
import com.evvemex.bd_face_plugin.main.activity.SettingActivity;
import com.evvemex.bd_face_plugin.main.manager.QualityConfigManager;
import com.evvemex.bd_face_plugin.main.model.QualityConfig;
import com.evvemex.bd_face_plugin.util.CommonUtil;
import com.evvemex.bd_face_plugin.util.SharedPreferencesUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class FaceModulePlugin extends WXModule {

    /**
     * Runs on the UI thread. The steps run in a fixed order: state reset, action list, face
     * config, then license. When initFaceConfig returns false, the callback gets 500 immediately.
     * Otherwise the callback is invoked later from the license initialization callbacks.
     */
    @JSMethod(uiThread = true)
    public void initConfigEvent(JSONObject params, final UniJSCallback callback) {
        // Clearing first stops a repeated call from appending its actions after those of the
        // previous call in the shared list.
        CacheConfig.livenessList.clear();
        CacheConfig.destroyMap.clear();

        Boolean showFaceImage = params.getBoolean("showFaceImage");
        // A null or false showFaceImage stores this module in CacheConfig; only an explicit true
        // stores null instead.
        if(showFaceImage!=null&&showFaceImage){
            CacheConfig.setModulePlugin(null);
        }else{
            CacheConfig.setModulePlugin(this);
        }


        // A missing or empty actionConfig falls back to the default Eye, Mouth, HeadRight
        // sequence.
        JSONArray faceArray = params.getJSONArray("actionConfig");
        initFaceActionList(faceArray);
        JSONObject faceConfig = params.getJSONObject("faceConfig");
        Boolean initFaceConfigFlag = initFaceConfig(faceConfig);
        // License initialization is skipped when any exception was thrown while building the face
        // config; the callback then gets code 500 with the fixed failure message.
        if(initFaceConfigFlag){
            JSONObject licenseConfig = params.getJSONObject("licenseConfig");
            initLicenseConfig(licenseConfig, callback);
        }else{
            String message = "\u521d\u59cb\u5316\u5931\u8d25 = json\u914d\u7f6e\u6587\u4ef6\u89e3\u6790\u51fa\u9519";
            uniCallback(callback,message,500);
        }
    }


    /**
     * isActionLive defaults to true when the key is absent, which opens FaceLivenessExpActivity;
     * only an explicit false opens FaceDetectExpActivity.
     */
    @JSMethod(uiThread = true)
    public void startFaceCollect(JSONObject params) {
        Boolean isActionLive = params.getBoolean("isActionLive");
        isActionLive = CommonUtil.initBooleanValue(isActionLive, true);
        if(isActionLive){
            openActivity(FaceLivenessExpActivity.class);
        }else{
            openActivity(FaceDetectExpActivity.class);
        }
    }

    @JSMethod(uiThread = true)
    public void openAgreemeetView() {
        openActivity(FaceHomeAgreementActivity.class);
    }

    @JSMethod(uiThread = true)
    public void openSettingView() {
        openActivity(SettingActivity.class);
    }


    /**
     * Wraps a result for uni-app. For example, sendData("x", d) fires receiveMessage with
     * {"resultType":"x","resultData":d,"sourceType":"face"}.
     */
    public void sendData(String resultType, JSONObject resultData){
        JSONObject messageJson = new JSONObject();
        messageJson.put("resultType",resultType);
        messageJson.put("resultData",resultData);
        sendDataToUniapp(messageJson);
    }

    // Sends the message to uni-app as a global event
    public void sendDataToUniapp(JSONObject data) {
        // Adds the key to the caller's object itself, so the JSONObject passed in is changed.
        data.put("sourceType","face");
        mUniSDKInstance.fireGlobalEventCallback("receiveMessage", data);
    }


    /**
     * The result arrives through IInitCallback, not a return value. Success reports code 200;
     * failure reports code 500 with the SDK's error code and message appended. The license file
     * name passed here is fixed.
     */
    private void initLicenseConfig(JSONObject params, final UniJSCallback callback) {
        String licenseId = params.getString("licenseId");
        FaceSDKManager.getInstance().initialize(getContext(), licenseId, "idl-license.faceexample-face-android-1",
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        String message = "\u521d\u59cb\u5316\u6210\u529f";
                        uniCallback(callback,message,200);
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        String message = "\u521d\u59cb\u5316\u5931\u8d25 = "+errCode+" "+errMsg;
                        uniCallback(callback,message,500);
                    }
                });
    }


    /**
     * Returns false only when an exception is thrown while reading or applying settings; the
     * exception message is logged at verbose level.
     */
    private Boolean initFaceConfig(JSONObject params) {
        Boolean initFlag = true;
        try {
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            int qualityLevel = 0;
            SharedPreferencesUtil util = new SharedPreferencesUtil(getContext());
            // Use the given quality level, else the saved one, else the default
            if(params==null||params.getInteger("qualityLevel")==null){
                // quality_save holds the last explicit level, and -1 means nothing is saved. On a
                // first run without qualityLevel, CacheConfig.qualityLevel is used. After one call
                // with qualityLevel 2, later calls that omit it reuse 2.
                Integer qualityInteger = (Integer) util.getSharedPreference("quality_save", -1);
                if(qualityInteger==-1){
                    qualityLevel = CacheConfig.qualityLevel;
                }else{
                    qualityLevel = qualityInteger;
                }
            }else{
                // A null value becomes 0; the level is saved so later calls without the key reuse
                // it.
                qualityLevel = CommonUtil.initIntegerValue(params.getInteger("qualityLevel"),0);
                util.put("quality_save",qualityLevel);
            }


            // Apply the quality thresholds of the selected level
            QualityConfigManager qualityConfigManager = QualityConfigManager.getInstance();
            // If getConfig returns null, the quality setters below are skipped and the config
            // keeps its existing thresholds.
            qualityConfigManager.readQualityFile(getContext(), qualityLevel);
            QualityConfig qualityConfig = qualityConfigManager.getConfig();
            if (qualityConfig != null) {
                config.setBlurnessValue(qualityConfig.getBlur());
                config.setBrightnessValue(qualityConfig.getMinIllum());
                config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
                config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
                config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
                config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
                config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
                config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
                config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
                config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
                config.setHeadPitchValue(qualityConfig.getPitch());
                config.setHeadYawValue(qualityConfig.getYaw());
                config.setHeadRollValue(qualityConfig.getRoll());
            }
            // These detection and capture values are the same on every call, whatever the quality
            // level; the crop is 480 wide by 640 high.
            config.setMinFaceSize(200);
            config.setNotFaceValue(0.6f);
            config.setEyeClosedValue(0.7f);
            config.setCacheImageNum(3);
            // The config receives the shared list filled by initFaceActionList, which is why
            // initConfigEvent must call that method before this one.
            config.setLivenessTypeList(CacheConfig.livenessList);


            // isLivenessRandom and isOpenSound are overwritten only when their keys are present.
            // An omitted key keeps the value already held in CacheConfig's class-level field,
            // including a value set by an earlier call.
            if(params!=null&&params.getBoolean("isLivenessRandom")!=null){
                CacheConfig.isLivenessRandom = CommonUtil.initBooleanValue(params.getBoolean("isLivenessRandom"),true);
            }
            config.setLivenessRandom(CacheConfig.isLivenessRandom);

            if(params!=null&&params.getBoolean("isOpenSound")!=null){
                CacheConfig.isOpenSound = CommonUtil.initBooleanValue(params.getBoolean("isOpenSound"),true);
            }
            config.setSound(CacheConfig.isOpenSound);
            config.setScale(1f);
            config.setCropHeight(640);
            config.setCropWidth(480);
            config.setEnlargeRatio( 1.5f);
            config.setSecType(0);
            config.setTimeDetectModule(15000);
            config.setFaceFarRatio(0.4f);
            config.setFaceClosedRatio(1f);
            FaceSDKManager.getInstance().setFaceConfig(config);
        } catch (Exception e) {
            initFlag = false;
            Log.v("initFaceConfig", String.valueOf(e.getMessage()));
        }
        return initFlag;
    }


    /*
     * Builds the liveness action list; falls back to Eye, Mouth and HeadRight when none are given.
     * */
    private void initFaceActionList(JSONArray faceArray){
        if(faceArray==null||faceArray.size()==0){
            CacheConfig.livenessList.add(LivenessTypeEnum.Eye);
            CacheConfig.livenessList.add(LivenessTypeEnum.Mouth);
            CacheConfig.livenessList.add(LivenessTypeEnum.HeadRight);
        }else{
            // Codes are added in array order and duplicates are kept; unrecognized codes are
            // ignored. For example, ["Mouth","Blink","Eye"] yields [Mouth, Eye], and an array of
            // only unknown codes leaves the list empty rather than using the default. A non-string
            // element throws ClassCastException, and a null element throws NullPointerException in
            // the switch.
            for (int i = 0; i < faceArray.size(); i++) {
                String faceActionCode = (String) faceArray.get(i);
                switch (faceActionCode) {
                    case "Eye":
                        CacheConfig.livenessList.add(LivenessTypeEnum.Eye);
                        break;
                    case "Mouth":
                        CacheConfig.livenessList.add(LivenessTypeEnum.Mouth);
                        break;
                    case "HeadRight":
                        CacheConfig.livenessList.add(LivenessTypeEnum.HeadRight);
                        break;
                    case "HeadLeft":
                        CacheConfig.livenessList.add(LivenessTypeEnum.HeadLeft);
                        break;
                    case "HeadUp":
                        CacheConfig.livenessList.add(LivenessTypeEnum.HeadUp);
                        break;
                    case "HeadDown":
                        CacheConfig.livenessList.add(LivenessTypeEnum.HeadDown);
                        break;
                }
            }
        }
    }

    public Context getContext() {
        return mUniSDKInstance.getContext();
    }

    /**
     * Starts the activity from the uni-app instance's context, with no extras or intent flags.
     */
    public void openActivity(Class activityClass){
        Context context = mUniSDKInstance.getContext();
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    /**
     * Hands {code, message} to the JS callback; this class uses 200 for success and 500 for
     * failure.
     */
    public void uniCallback(final UniJSCallback callback,final String message,final Integer status) {
        JSONObject data = new JSONObject();
        data.put("code", status);
        data.put("message", message);
        callback.invoke(data);
    }

}
