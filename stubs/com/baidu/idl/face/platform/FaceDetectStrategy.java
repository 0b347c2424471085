// Stand-in for the face SDK's detection: no face model here. Each NV21 preview frame passes when
// its mean luma lies in the config's brightness range, else a tip is reported. A passing frame
// becomes a source and a cropped JPEG in Base64, keyed "<kind>_<n>_<score>", the score telling how
// near the luma lies to the middle of the range. OK comes after cacheImageNum passing frames, or
// one per liveness action; DetectRemindCodeTimeout once timeDetectModule ms have gone by.
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FaceDetectStrategy {

    public interface Callback {
        void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64Map,
                                HashMap<String, ImageInfo> livenessMap);
    }

    private final FaceConfig config;
    private final Callback callback;
    private final List<LivenessTypeEnum> actions;
    private final HashMap<String, ImageInfo> cropMap = new HashMap<>();
    private final HashMap<String, ImageInfo> srcMap = new HashMap<>();
    private long startTime;
    private int passed;

    /** With liveness, one passing frame is taken per action of the config, in random order if set. */
    public FaceDetectStrategy(FaceConfig config, boolean liveness, Callback callback) {
        this.config = config;
        this.callback = callback;
        actions = liveness ? new ArrayList<>(config.getLivenessTypeList()) : null;
        if (liveness && config.isLivenessRandom()) {
            Collections.shuffle(actions);
        }
        reset();
    }

    /** Starts over: no frames taken, the timeout counted from now. */
    public void reset() {
        startTime = SystemClock.uptimeMillis();
        passed = 0;
        cropMap.clear();
        srcMap.clear();
    }

    /** The first action still to do, or null when none is left or there is no liveness. */
    public LivenessTypeEnum getCurrentAction() {
        return actions != null && passed < actions.size() ? actions.get(passed) : null;
    }

    public void detect(byte[] nv21, int width, int height) {
        if (SystemClock.uptimeMillis() - startTime > config.getTimeDetectModule()) {
            callback.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "检测超时", null, null);
            return;
        }
        long sum = 0;
        for (int i = 0; i < width * height; i++) {
            sum += nv21[i] & 0xFF;
        }
        float mean = sum / (float) (width * height);
        float min = config.getBrightnessValue();
        float max = config.getBrightnessMaxValue();
        if (mean < min) {
            callback.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTooDark, "请到光线亮一些的地方", null, null);
            return;
        }
        if (mean > max) {
            callback.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTooBright, "请到光线暗一些的地方", null, null);
            return;
        }
        float half = (max - min) / 2f;
        float score = half > 0 ? 1f - Math.abs(mean - min - half) / half : 1f;
        LivenessTypeEnum action = getCurrentAction();
        String key = (action != null ? action.name() : "detect") + "_" + (++passed) + "_" + score;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int y = nv21[i] & 0xFF;
            pixels[i] = 0xFF000000 | y << 16 | y << 8 | y;
        }
        Bitmap src = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        srcMap.put(key, new ImageInfo(toBase64(src)));
        cropMap.put(key, new ImageInfo(toBase64(
                Bitmap.createScaledBitmap(src, config.getCropWidth(), config.getCropHeight(), true))));
        if (passed >= (actions != null ? actions.size() : config.getCacheImageNum())) {
            callback.onDetectCompletion(FaceStatusNewEnum.OK, "采集成功", cropMap, srcMap);
        } else if (actions != null) {
            callback.onDetectCompletion(FaceStatusNewEnum.FaceLivenessActionComplete, getCurrentAction().tip, null, null);
        }
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
