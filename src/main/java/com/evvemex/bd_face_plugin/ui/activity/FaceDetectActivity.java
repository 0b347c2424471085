/*
 * The activity is its own camera, surface and strategy callback, so one object closes the loop:
 * preview frames enter onPreviewFrame, go to the strategy's detect at the fixed 640x480 size, and
 * results come back through onDetectCompletion. startCamera is called from both onResume and
 * surfaceCreated and only opens the camera once both have happened, with none open and no
 * completion yet; mIsCompletion then also stops frames and any reopening.
 */
package com.evvemex.bd_face_plugin.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceDetectStrategy;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.evvemex.bd_face_plugin.R;

import java.util.HashMap;

/**
 * Collection screen: the front camera's preview frames go to the face SDK's detection, whose tips
 * show on screen, until it reports completion. Detection stops on onPause and starts over on
 * onResume; the camera previews once the surface is there. Subclasses set mIsLiveness before
 * onCreate for the action liveness mode.
 */
public class FaceDetectActivity extends BaseActivity implements Camera.PreviewCallback,
        SurfaceHolder.Callback, FaceDetectStrategy.Callback {

    /**
     * The size asked of the camera and the size detect is told for each frame; a 640x480 NV21
     * frame is 640*480*3/2 = 460800 bytes.
     */
    protected static final int PREVIEW_WIDTH = 640;
    protected static final int PREVIEW_HEIGHT = 480;

    /**
     * Set once the strategy reports OK; from then on frames are ignored and startCamera does
     * nothing, so even a later onResume doesn't restart collection.
     */
    protected boolean mIsCompletion;
    /**
     * Read in onCreate when the strategy is built, so a subclass has to set it before
     * super.onCreate.
     */
    protected boolean mIsLiveness;
    protected View mViewBg;
    protected FaceConfig mFaceConfig;

    private SurfaceView mSurfaceView;
    private TextView mTipsView;
    /**
     * True between surfaceCreated and surfaceDestroyed, the only time the camera can be given a
     * display.
     */
    private boolean mSurfaceCreated;
    /**
     * Null whenever no camera is held; startCamera and stopCamera use it as the open flag.
     */
    private Camera mCamera;
    private FaceDetectStrategy mDetectStrategy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        mSurfaceView = findViewById(R.id.detect_surface);
        mTipsView = findViewById(R.id.detect_tips);
        mViewBg = findViewById(R.id.detect_bg);
        mSurfaceView.getHolder().addCallback(this);
        mFaceConfig = FaceSDKManager.getInstance().getFaceConfig();
        // Built once per screen, with the liveness flag fixed at this point.
        mDetectStrategy = new FaceDetectStrategy(mFaceConfig, mIsLiveness, this);
        // Only asks; nothing waits for the answer, and if the camera is refused, the open in
        // startCamera fails into the error tip.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the strategy, so a pause never leaves a half-done detection behind.
        mDetectStrategy.reset();
        LivenessTypeEnum action = mDetectStrategy.getCurrentAction();
        // Liveness mode shows the first action's tip, e.g. Eye's when the actions are Eye then
        // Mouth; plain detection has no action and shows the generic tip.
        mTipsView.setText(action != null ? action.tip : getString(R.string.face_detect_tips));
        // On a first resume the surface isn't created yet, so this returns early and
        // surfaceCreated opens the camera instead.
        startCamera();
    }

    @Override
    public void onPause() {
        // The camera is released on every pause; onResume opens it again.
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        // Preview stops here, while the surface it draws into still exists.
        stopCamera();
    }

    private void startCamera() {
        // The guard makes repeated calls harmless: an open camera, a finished collection or a
        // missing surface all return early.
        if (mCamera != null || mIsCompletion || !mSurfaceCreated) {
            return;
        }
        try {
            // Opens the first front-facing camera, or camera 0 when none faces front.
            mCamera = Camera.open(getFrontCameraId());
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            mCamera.setParameters(parameters);
            // Turns only the on-screen preview 90 degrees; the bytes given to onPreviewFrame keep
            // the sensor's 640x480 layout.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            // Frames are delivered on the thread that opened the camera, here the main thread, so
            // detect and the tip updates run there.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // Any failure, such as a refused permission or a busy camera, shows the error tip
            // instead of crashing.
            mTipsView.setText(R.string.face_camera_error);
        }
    }

    private static int getFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping, so no frame reaches onPreviewFrame after
            // release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulled so startCamera can open a camera again on the next resume.
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames still queued after completion are dropped.
        if (!mIsCompletion) {
            mDetectStrategy.detect(data, PREVIEW_WIDTH, PREVIEW_HEIGHT);
        }
    }

    /**
     * Shows the tip; on OK marks the collection complete and stops the camera.
     */
    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64Map,
                                   HashMap<String, ImageInfo> livenessMap) {
        mTipsView.setText(message);
        // Only OK ends collection; other statuses just update the tip and keep frames coming.
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
            stopCamera();
        }
    }
}
