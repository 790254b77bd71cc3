package com.vallevia.catslinger.mi;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * The order matters: the missing-permission test expects the request to list exactly these
     * three, in this order.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, INTERNET};
    /**
     * The exact line that UnityPlayer.UnitySendMessage logs for HandleShowResult on SdkMgr with
     * message 0.
     */
    private static final String SHOW_RESULT = "UnitySendMessage(SdkMgr, HandleShowResult, 0)";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With granted false nothing is granted, so the activity is expected to ask during setup; the
     * controller is returned so a test can drive later lifecycle steps.
     */
    private ActivityController<UnityPlayerActivity> start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> unityCalls() {
        List<String> calls = new ArrayList<>();
        for (String message : logs("Unity")) {
            // Keeps the text before the first '(', so a line such as injectEvent(KeyEvent...)
            // becomes injectEvent; a Unity line with no '(' would make indexOf return -1 and
            // substring throw.
            calls.add(message.substring(0, message.indexOf('(')));
        }
        return calls;
    }

    private static ViewGroup decor(UnityPlayerActivity activity) {
        // The decor view sits above the content view, so a view added over the whole window, such
        // as an interstitial, shows up in its child count.
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @Test
    public void startShowsUnityAndInitialisesTheSdks() {
        UnityPlayerActivity activity = start(true).get();

        // The Unity player view must be the first child of the content frame.
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(Collections.singletonList("Init appId=YOUR_APP_ID appKey=YOUR_APP_KEY appType=offline"), logs("MiCommplatform"));
        String deviceId = TalkingDataGA.getDeviceId(app);
        assertEquals(Arrays.asList("init appId=YOUR_TALKINGDATA_APP_ID channel=Mi", "account " + deviceId,
                "account " + deviceId + " type=ANONYMOUS"), logs("TalkingData"));
        // Exactly one load callback: the rewarded video was loaded once during start.
        assertEquals(Collections.singletonList("onAdLoaded : 1"), logs("RewardVideo_AD"));
        // With all permissions granted up front, no request is made.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedWithCode0AndTheGrantLoadsTheVideo() {
        UnityPlayerActivity activity = start(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // No video load happens before the grant arrives.
        assertTrue(logs("RewardVideo_AD").isEmpty());

        // Granted in the shadow before the callback, so any permission check the activity repeats
        // there passes.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Each 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});
        assertEquals(Collections.singletonList("onAdLoaded : 1"), logs("RewardVideo_AD"));
    }

    @Test
    public void refusedPermissionsOpenTheAppSettingsAndCloseTheScreen() {
        UnityPlayerActivity activity = start(false).get();
        int denied = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{denied, denied, denied});

        assertEquals("请开启应用必须的【获取手机信息】、【读写手机存储】两个权限！", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen must open for this app's own package through a package: URI.
        assertEquals("package:com.vallevia.catslinger.mi", settings.getDataString());
        assertTrue(activity.isFinishing());
        assertTrue(logs("RewardVideo_AD").isEmpty());
    }

    @Test
    public void failedSdkInitIsRetriedAfterAPause() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        start(true);
        // Five seconds of main-looper time pass while offline, and the test expects that no video
        // has loaded by the end of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(logs("RewardVideo_AD").isEmpty());

        network.setActiveNetworkInfo(online);
        // With the network back, the test expects a retry within these five seconds; exactly one
        // load line shows it succeeded once and did not repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Collections.singletonList("onAdLoaded : 1"), logs("RewardVideo_AD"));
    }

    @Test
    public void showAdZeroPlaysTheReadyVideoThenLoadsTheNext() {
        UnityPlayerActivity activity = start(true).get();
        // Cleared so that only the lines caused by ShowAd are compared.
        ShadowLog.clear();
        activity.ShowAd("0");

        // Permissions were granted, so a video is ready and ShowAd("0") must play it at once,
        // sending Unity exactly one HandleShowResult 0.
        assertEquals(Collections.singletonList(SHOW_RESULT), logs("Unity"));
        // The order is fixed: the play-success line first, then a fresh load for the next show.
        assertEquals(Arrays.asList("播放视频成功回调: ", "onAdLoaded : 1"), logs("RewardVideo_AD"));
    }

    @Test
    public void showAdZeroWithoutAVideoShowsAnInterstitial() {
        // Without permissions no video was loaded, so ShowAd("0") must show an interstitial
        // instead: one more view on the decor.
        UnityPlayerActivity activity = start(false).get();
        int children = decor(activity).getChildCount();
        activity.ShowAd("0");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(children + 1, decor(activity).getChildCount());
    }

    @Test
    public void showAdOneShowsAnInterstitialOverTheWindowAndTellsUnityWhenItCloses() {
        UnityPlayerActivity activity = start(true).get();
        ViewGroup decor = decor(activity);
        int children = decor.getChildCount();
        activity.ShowAdsByType("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, decor.getChildCount());
        // Unity must not be told while the interstitial is still shown.
        assertFalse(logs("Unity").contains(SHOW_RESULT));

        decor.getChildAt(children).performClick();
        assertEquals(children, decor.getChildCount());
        assertTrue(logs("Unity").contains(SHOW_RESULT));
    }

    @Test
    public void showAdOfAnotherTypeDoesNothing() {
        UnityPlayerActivity activity = start(true).get();
        int children = decor(activity).getChildCount();
        // Type 2 must add no view, trigger no further video load and send Unity nothing.
        activity.ShowAd("2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(children, decor(activity).getChildCount());
        assertEquals(Collections.singletonList("onAdLoaded : 1"), logs("RewardVideo_AD"));
        assertFalse(logs("Unity").contains(SHOW_RESULT));
    }

    @Test
    public void showBannerAdPinsTheBannerToTheBottom() {
        UnityPlayerActivity activity = start(true).get();
        activity.ShowBannerAd();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = activity.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        // The banner container's gravity must be exactly Gravity.BOTTOM, with no horizontal bits
        // set.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
    }

    @Test
    public void gameCustomEventsSendParametersOnlyWhenThereAreSome() {
        UnityPlayerActivity activity = start(true).get();
        ShadowLog.clear();
        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        // A non-empty map must use the two-argument onEvent, giving event win {level=3}; an empty
        // map must use the one-argument form, giving just event start.
        activity.GameCustomEvents("win", params);
        activity.GameCustomEvents("start", new HashMap<String, Object>());

        assertEquals(Arrays.asList("event win {level=3}", "event start"), logs("TalkingData"));
    }

    @Test
    public void printTextShowsTheText() {
        UnityPlayerActivity activity = start(true).get();
        activity.PrintText("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitDialogWhereOnlyConfirmEndsTheProcess() {
        UnityPlayerActivity activity = start(true).get();
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key must be passed to the Unity player as well as opening the exit dialog that
        // is read next.
        assertEquals(Collections.singletonList("injectEvent"), unityCalls());
        // The negative button, Stay, sends EXIT_CANCELLED, and the process must stay alive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button, Leave, sends EXIT_CONFIRMED, after which ShadowProcess must record
        // this process as killed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unityPlayerFollowsTheActivity() {
        ActivityController<UnityPlayerActivity> controller = start(true);
        UnityPlayerActivity activity = controller.get();
        // A banner is shown first so the last check can prove that destroy removed it.
        activity.ShowBannerAd();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLog.clear();

        controller.pause().resume();
        // Three memory callbacks follow, but only two lowMemory calls are expected, so one of the
        // two trim levels must not reach the player.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.windowFocusChanged(false);
        // This constructor builds an ACTION_MULTIPLE key event from characters; it and the touch
        // and hover events below must give the three injectEvent calls.
        activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        Intent intent = new Intent("next");
        controller.newIntent(intent);
        // The new intent must replace the activity's intent.
        assertSame(intent, activity.getIntent());
        controller.pause().stop().destroy();

        // After the last pause, stop must come, and then quit during destroy; no start call is
        // expected anywhere in this sequence.
        assertEquals(Arrays.asList("pause", "resume", "lowMemory", "lowMemory", "configurationChanged",
                "windowFocusChanged", "injectEvent", "injectEvent", "injectEvent", "pause", "stop", "quit"), unityCalls());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }
}
