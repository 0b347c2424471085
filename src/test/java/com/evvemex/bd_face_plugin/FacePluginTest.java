/*
 * Robolectric tests that drive the face plugin through a TestPage. initConfigEvent builds the
 * SDK's shared FaceConfig and answers through a callback collected in answers, startFaceCollect
 * opens the detection screens, and results reach the page as events. Frames are synthetic NV21
 * arrays of one value, so frames differ only in brightness. The tests check tips, result images,
 * the timeout dialog, the success screen and how settings carry into the next initialisation.
 */
package com.evvemex.bd_face_plugin;

import static com.taobao.weex.TestPage.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.evvemex.bd_face_plugin.cache.CacheConfig;
import com.evvemex.bd_face_plugin.main.activity.CollectionSuccessActivity;
import com.evvemex.bd_face_plugin.main.activity.FaceDetectExpActivity;
import com.evvemex.bd_face_plugin.main.activity.FaceHomeAgreementActivity;
import com.evvemex.bd_face_plugin.main.activity.FaceLivenessExpActivity;
import com.evvemex.bd_face_plugin.main.activity.SettingActivity;
import com.evvemex.bd_face_plugin.main.widget.TimeoutDialog;
import com.taobao.weex.TestPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FacePluginTest {

    private TestPage page;
    private FaceModulePlugin plugin;
    /**
     * Every initConfigEvent answer is appended here, one per call, in order.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        page = new TestPage();
        plugin = page.module(new FaceModulePlugin());
        // CacheConfig is static and outlives a test, so both flags are set back to true before
        // each test.
        CacheConfig.isLivenessRandom = true;
        CacheConfig.isOpenSound = true;
    }

    private FaceConfig init(String params) {
        // The returned FaceConfig is the SDK's shared one, so a reference kept from one init sees
        // the changes of later inits.
        plugin.initConfigEvent(json(params), answers::add);
        return FaceSDKManager.getInstance().getFaceConfig();
    }

    /** An NV21 preview frame of even luma. */
    private static byte[] frame(int luma) {
        // NV21 is a full-size luma plane plus a half-size chroma plane: 307200 + 153600 = 460800
        // bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Every byte, chroma included, gets the same value.
        Arrays.fill(nv21, (byte) luma);
        return nv21;
    }

    private static void feed(FaceDetectExpActivity activity, int frames) {
        for (int i = 0; i < frames; i++) {
            // Each frame has luma 120; the camera argument is null, as no real camera exists in
            // the test.
            activity.onPreviewFrame(frame(120), null);
        }
    }

    private static int lumaOf(String base64) throws IOException {
        // Decodes the image and takes the low byte of pixel (5,5), its blue value; for these
        // near-grey frames it tracks the luma the frame was made with, hence the tolerance of 2 in
        // the checks.
        return ImageIO.read(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT))).getRGB(5, 5) & 0xFF;
    }

    private static String tips(FaceDetectExpActivity activity) {
        return ((TextView) activity.findViewById(R.id.detect_tips)).getText().toString();
    }

    @Test
    public void initConfigEventAppliesConfigThenLicenceRefuses() {
        // 'Nope' names no action and is dropped, leaving Mouth and HeadLeft; strict level 2 gives
        // brightness 60 to 200.
        FaceConfig config = init("{actionConfig:['Mouth','HeadLeft','Nope'],faceConfig:{qualityLevel:2,"
                + "isLivenessRandom:false,isOpenSound:false},licenseConfig:{licenseId:'id-1'}}");
        assertEquals(60f, config.getBrightnessValue(), 0f);
        assertEquals(200f, config.getBrightnessMaxValue(), 0f);
        assertEquals(Arrays.asList(LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadLeft), config.getLivenessTypeList());
        assertFalse(config.isLivenessRandom());
        // isOpenSound:false lands in the static CacheConfig flag, not in FaceConfig.
        assertFalse(CacheConfig.isOpenSound);
        assertEquals(640, config.getCropHeight());
        assertEquals(3, config.getCacheImageNum());
        assertSame(plugin, CacheConfig.modulePlugin);
        JSONObject answer = (JSONObject) answers.get(0);
        // The config is applied even though the licence step fails; the answer carries code 500,
        // the SDK's -1 and the licence id.
        assertEquals(500, answer.get("code"));
        assertEquals("初始化失败 = -1 license refused: id-1", answer.get("message"));
    }

    @Test
    public void initConfigRules() {
        // A non-numeric qualityLevel makes the parse fail, answered with code 500 and a fixed
        // message.
        FaceConfig config = init("{faceConfig:{qualityLevel:'high'},licenseConfig:{}}");
        assertEquals(json("{code:500,message:'初始化失败 = json配置文件解析出错'}"), answers.get(0));

        // With no faceConfig and no actionConfig, the defaults apply: actions Eye, Mouth,
        // HeadRight and brightness 40.
        config = init("{licenseConfig:{}}");
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadRight),
                config.getLivenessTypeList());
        assertEquals(40f, config.getBrightnessValue(), 0f);
        // Level 1 lowers brightness to 30 in the same shared config object.
        init("{faceConfig:{qualityLevel:1},licenseConfig:{}}");
        assertEquals(30f, config.getBrightnessValue(), 0f);
        // An empty faceConfig doesn't go back to 40; the level last applied stays at 30.
        init("{faceConfig:{},licenseConfig:{}}");
        assertEquals(30f, config.getBrightnessValue(), 0f);
        // Level 9 finds no thresholds in the quality file, so 30 stays in place.
        init("{faceConfig:{qualityLevel:9},licenseConfig:{}}");
        assertEquals(30f, config.getBrightnessValue(), 0f);
        // No isLivenessRandom was given, so random order stays on, as set in setUp.
        assertTrue(config.isLivenessRandom());
        // Five inits give five answers, the failed parse included.
        assertEquals(5, answers.size());
    }

    @Test
    public void startFaceCollectSendsBestImageAsActiveFace() throws IOException {
        init("{licenseConfig:{}}");
        // isActionLive:false opens the plain detection screen, not the liveness one.
        plugin.startFaceCollect(json("{isActionLive:false}"));
        FaceDetectExpActivity activity = page.started(FaceDetectExpActivity.class);
        SurfaceView surface = activity.findViewById(R.id.detect_surface);
        // The fake surface never calls back by itself, so surfaceCreated is fired by hand to let
        // the camera start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertEquals(activity.getString(R.string.face_detect_tips), tips(activity));
        activity.onPreviewFrame(frame(10), null);
        // A very dark frame, luma 10, replaces the generic tip with the message checked here.
        assertEquals("请到光线亮一些的地方", tips(activity));
        activity.onPreviewFrame(frame(100), null);
        activity.onPreviewFrame(frame(130), null);
        // Frames of luma 100 and 130 are taken in but send no event yet.
        assertTrue(page.events.isEmpty());
        // The fourth frame ends collection; the image sent is the best cached one, luma 130, not
        // the last one at 190.
        activity.onPreviewFrame(frame(190), null);

        JSONObject event = page.events.get(0);
        assertEquals("active_face", event.get("resultType"));
        assertEquals("face", event.get("sourceType"));
        JSONObject data = event.getJSONObject("resultData");
        assertEquals(0, data.get("secType"));
        // Both the full and the cropped image come from the 130 frame, within 2.
        assertEquals(130, lumaOf(data.getString("bmpStr")), 2);
        assertEquals(130, lumaOf(data.getString("cropBmpStr")), 2);
        // After sending the event the detection screen finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void livenessAsksForEachActionInTurn() {
        // Two actions in fixed order make the sequence of tips predictable.
        init("{actionConfig:['Eye','Mouth'],faceConfig:{isLivenessRandom:false},licenseConfig:{}}");
        plugin.startFaceCollect(json("{}"));
        FaceLivenessExpActivity activity = page.started(FaceLivenessExpActivity.class);
        assertEquals(LivenessTypeEnum.Eye.tip, tips(activity));
        // Here one frame completes one action, and the tip moves on to the next.
        feed(activity, 1);
        assertEquals(LivenessTypeEnum.Mouth.tip, tips(activity));
        assertTrue(page.events.isEmpty());
        // Completing the last action sends the result and closes the screen.
        feed(activity, 1);
        assertEquals("active_face", page.events.get(0).get("resultType"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeoutDialogRecollectsOrReturns() {
        init("{licenseConfig:{}}");
        plugin.startFaceCollect(json("{isActionLive:false}"));
        FaceDetectExpActivity activity = page.started(FaceDetectExpActivity.class);
        // Moving the clock 16 seconds ahead runs past the detection timeout, so the next frame
        // brings up the timeout dialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        feed(activity, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TimeoutDialog && dialog.isShowing());
        // The background view shows behind the dialog and is hidden again on recollect.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detect_bg).getVisibility());
        dialog.findViewById(R.id.btn_dialog_recollect).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.detect_bg).getVisibility());
        // After recollecting, three frames complete a fresh collection.
        feed(activity, 3);
        assertEquals("active_face", page.events.get(0).get("resultType"));

        // Second round: the same timeout, but the return button closes the screen.
        plugin.startFaceCollect(json("{isActionLive:false}"));
        activity = page.started(FaceDetectExpActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        feed(activity, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFaceImageShowsImageOnSuccessScreen() {
        init("{showFaceImage:true,licenseConfig:{}}");
        // With showFaceImage the plugin isn't stored in CacheConfig, and no event reaches the
        // page; the image goes to the success screen instead.
        assertNull(CacheConfig.modulePlugin);
        plugin.startFaceCollect(json("{isActionLive:false}"));
        FaceDetectExpActivity activity = page.started(FaceDetectExpActivity.class);
        feed(activity, 3);
        // The success screen is only requested, not started, so it is built here from the captured
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The detection screen names its own class as destroyType, which the success screen's
        // button uses to close it.
        assertEquals("FaceDetectExpActivity", intent.getStringExtra("destroyType"));
        CollectionSuccessActivity success = org.robolectric.Robolectric.buildActivity(CollectionSuccessActivity.class, intent).setup().get();
        assertNotNull(((ImageView) success.findViewById(R.id.success_image)).getDrawable());
        // The detection screen stays open behind the success screen until its return button is
        // pressed.
        assertFalse(activity.isFinishing());
        success.findViewById(R.id.success_return).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(success.isFinishing());
        assertTrue(page.events.isEmpty());
    }

    @Test
    public void agreementReturnCloses() {
        plugin.openAgreemeetView();
        FaceHomeAgreementActivity activity = page.started(FaceHomeAgreementActivity.class);
        // The agreement screen's return button only finishes it.
        activity.findViewById(R.id.agreement_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsCarryIntoNextInitConfig() {
        plugin.openSettingView();
        SettingActivity activity = page.started(SettingActivity.class);
        // The strict button saves its level, and the two switches turn sound and random order off
        // from setUp's true.
        activity.findViewById(R.id.quality_strict).performClick();
        activity.findViewById(R.id.setting_sound).performClick();
        activity.findViewById(R.id.setting_random).performClick();
        // An empty faceConfig takes the saved strict level, giving brightness 60, together with
        // the flags changed on the settings screen.
        FaceConfig config = init("{faceConfig:{},licenseConfig:{}}");
        assertEquals(60f, config.getBrightnessValue(), 0f);
        assertFalse(config.isLivenessRandom());
        assertFalse(CacheConfig.isOpenSound);
    }
}
