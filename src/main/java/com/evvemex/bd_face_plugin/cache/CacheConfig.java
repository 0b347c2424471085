/*
 * Process-wide static settings and a registry of open screens that the face-capture activities
 * share. modulePlugin decides where a finished capture goes: when it is set, results go to the
 * plugin; when null, a local result page is opened. Activities register under a string key with
 * addDestroyActivity, and destroyActivity later finishes every one of them together.
 */
package com.evvemex.bd_face_plugin.cache;

import android.app.Activity;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.evvemex.bd_face_plugin.FaceModulePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheConfig {

    /**
     * 插件实例，为空时采集结果走本地页面
     */
    public static FaceModulePlugin modulePlugin;
    /**
     * 实时动作活体动作列表
     */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();

    /**
     * 实时动作活体动作是否随机配置
     */
    public static boolean isLivenessRandom = true;

    /**
     * 提示音开关配置
     */
    public static boolean isOpenSound = true;



    /**
     * 活体检测开关
     */
    public static boolean isActionLive = true;

    /**
     * 实时动作活体质量设置
     */
    public static int qualityLevel = 0;

    /**
     * 存储需要销毁的activity
     */
    public static Map<String,Activity> destroyMap = new HashMap<>();

    /**
     * 添加需要销毁的activity
     */
    public static void addDestroyActivity(Activity activity, String type){
        // A second activity registered under the same key replaces the first, so only the latest
        // one is finished later.
        destroyMap.put(type,activity);
    }
    /**
     * 销毁所有已登记的activity
     */
    public static void destroyActivity(String type){


        // The type argument is not used. Every registered activity is finished, and the map is
        // emptied.
        for(String key:destroyMap.keySet()){
            // Every value came from addDestroyActivity, which stores the activity passed in.
            destroyMap.get(key).finish();
        }
        destroyMap.clear();
    }
    public static FaceModulePlugin getModulePlugin() {
        return modulePlugin;
    }

    public static void setModulePlugin(FaceModulePlugin modulePlugin) {
        CacheConfig.modulePlugin = modulePlugin;
    }
}
