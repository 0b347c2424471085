/*
 * A face-detection screen that chooses the best captured images and sends them on when detection
 * succeeds. It handles a timeout with a blocking dialog. On success, getBestImage sorts each image
 * map by a score read from the keys. It then either sends a JSON payload to
 * CacheConfig.modulePlugin and closes the registered screens, or hands the liveness image to
 * CollectionSuccessActivity. The screen registers itself in onCreate so that
 * CacheConfig.destroyActivity can close it.
 */
package com.evvemex.bd_face_plugin.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.evvemex.bd_face_plugin.cache.CacheConfig;
import com.evvemex.bd_face_plugin.main.widget.TimeoutDialog;
import com.evvemex.bd_face_plugin.ui.activity.FaceDetectActivity;
import com.evvemex.bd_face_plugin.ui.util.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceDetectExpActivity extends FaceDetectActivity implements
        TimeoutDialog.OnTimeoutDialogClickListener {


    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key is also the one getBestImage passes to destroyActivity and puts in the
        // destroyType extra.
        CacheConfig.addDestroyActivity(this,"FaceDetectExpActivity");


    }

    /**
     * 检测完成后被调用：成功时取最佳图片，超时时弹出提示框
     *
     * @param status      采集结果
     * @param message     提示文本
     * @param base64Map   图片集合
     * @param livenessMap 活体检测的图片集合
     */

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64Map,
                                   HashMap<String, ImageInfo> livenessMap) {
        super.onDetectCompletion(status, message, base64Map, livenessMap);

        // Both the OK status and the inherited mIsCompletion flag must hold. Statuses other than
        // OK and the timeout code leave the screen as it is.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {

            getBestImage(base64Map, livenessMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The inherited background view is shown behind the dialog, and onRecollect hides it
            // again.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    /**
     * base64Map supplies cropBmpStr and livenessMap supplies bmpStr. Each stays null when its map is
     * null or empty, and that null is passed on.
     */
    private void getBestImage(HashMap<String, ImageInfo> base64Map, HashMap<String, ImageInfo> livenessMap) {
        String bmpStr = null;
        String cropBmpStr = null;
        if (base64Map != null && base64Map.size() > 0) {
            // HashMap entries have no order, so they are copied into a list that can be sorted.
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(
                    base64Map.entrySet());
            Collections.sort(list,
                    new Comparator<Map.Entry<String, ImageInfo>>() {
                        @Override
                        public int compare(Map.Entry<String, ImageInfo> obj1, Map.Entry<String, ImageInfo> obj2) {
                            // Each key must have at least three underscore-separated fields, and
                            // the third must parse as a float; otherwise the sort throws. For
                            // example, x_y_0.9 sorts before x_y_0.8.
                            String[] key1Array = obj1.getKey().split("_");
                            String key1 = key1Array[2];
                            String[] key2Array = obj2.getKey().split("_");
                            String key2 = key2Array[2];
                            // 降序排序
                            return Float.valueOf(key2).compareTo(
                                    Float.valueOf(key1));
                        }
                    });

            // After the descending sort, index 0 holds the entry with the highest value.
            Map.Entry<String, ImageInfo> mapEntry = list.get(0);

            // A secType of 0 takes the plain base64 image, and any other value takes the sec
            // variant. The same secType goes into the plugin payload so the receiver can tell
            // which one it got.
            if (mFaceConfig.getSecType() == 0) {
                cropBmpStr = mapEntry.getValue().getBase64();
            }else {
                cropBmpStr = mapEntry.getValue().getSecBase64();
            }
        }

        if (livenessMap != null && livenessMap.size() > 0) {
            // This uses the same key-score sort as for base64Map, applied to the liveness images.
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(
                    livenessMap.entrySet());
            Collections.sort(list,
                    new Comparator<Map.Entry<String, ImageInfo>>() {
                        @Override
                        public int compare(Map.Entry<String, ImageInfo> obj1, Map.Entry<String, ImageInfo> obj2) {
                            String[] key1Array = obj1.getKey().split("_");
                            String key1 = key1Array[2];
                            String[] key2Array = obj2.getKey().split("_");
                            String key2 = key2Array[2];
                            // 降序排序
                            return Float.valueOf(key2).compareTo(
                                    Float.valueOf(key1));
                        }
                    });

            Map.Entry<String, ImageInfo> mapEntry = list.get(0);
            if (mFaceConfig.getSecType() == 0) {
                bmpStr = mapEntry.getValue().getBase64();
            }else {
                bmpStr = mapEntry.getValue().getSecBase64();
            }

        }
        // With a plugin set, the result goes out as an active_face event. Without one, it goes to
        // the local success page.
        if (CacheConfig.modulePlugin != null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("secType",mFaceConfig.getSecType());
            jsonObject.put("bmpStr",bmpStr);
            jsonObject.put("cropBmpStr",cropBmpStr);
            CacheConfig.modulePlugin.sendData("active_face",jsonObject);
            // This finishes this activity together with any other registered screens.
            CacheConfig.destroyActivity("FaceDetectExpActivity");
        }else {
            // Only the liveness image bmpStr reaches the local page; cropBmpStr is not used on
            // this path.
            IntentUtils.getInstance().setBitmap(bmpStr);
            Intent intent = new Intent(this, CollectionSuccessActivity.class);
            // The extra carries the key this activity registered under in onCreate.
            intent.putExtra("destroyType","FaceDetectExpActivity");
            startActivity(intent);
        }
    }

    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        // onPause is called directly while the dialog is up; onRecollect pairs it with a direct
        // onResume.
        onPause();
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onRecollect() {
        // The dialog exists only after a timeout has shown it.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finish();
    }
}
