/*
 * Hosts the Unity game view and connects it to the game-center, analytics and ad SDKs. onCreate
 * builds the UnityPlayer and initialises the game-center and analytics SDKs. It then starts ad SDK
 * init either directly or once the runtime permission prompt resolves. When ad init succeeds, a
 * rewarded video is created and preloaded. Callers request ads through ShowAd, while interstitial
 * and banner creation are posted to a handler so they run on the UI thread. When an ad closes, its
 * callback reports the result to the game object "SdkMgr" through HandleShowResult, and lifecycle,
 * focus, key and touch events are forwarded to the UnityPlayer.
 */
package com.vallevia.catslinger.mi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.Map;

//Unity主Activity
public class UnityPlayerActivity extends Activity {

    /**
     * The no-title feature has to be requested before any content view is set, which is why this
     * call comes before setContentView below.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        // 创建Unity播放器并设置内容视图到UnityPlayer
        mUnityPlayer = new UnityPlayer(this);
        // The UnityPlayer itself is the whole content view; banners are later stacked on top of it
        // with addContentView rather than replacing it.
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The game-center SDK is set up as an offline app, using the same id and key that are
        // passed to the ad SDK later on.
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(APP_ID);
        appInfo.setAppKey(APP_KEY);
        appInfo.setAppType(MiAppType.offline);

        MiCommplatform.Init(this, appInfo);
        // talkingData初始化
        TalkingDataGA.init(this, mTalkingDara_appID, mTalkingDara_channelID);
        // The analytics account is keyed on the analytics SDK's own device id and marked
        // anonymous.
        TDGAAccount account = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

        //6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the ad SDK starts at once only if all three permissions are
            // already granted; otherwise the request made with code 0 moves init to
            // onRequestPermissionsResult. Below API 23 permissions are granted at install, so init
            // runs directly.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                InitMimoSdk();  //初始化sdk
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}, 0);
            }
        } else {
            InitMimoSdk();
        }
    }



    /**
     * Only request code 0, the one issued in onCreate, is handled. Init goes ahead only when
     * hasNecessaryPMSGranted passes; otherwise the user is sent to this app's system settings page
     * and the activity finishes, so the game does not run without those permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (hasNecessaryPMSGranted()) {
                    InitMimoSdk();  // 获取到必需权限的时候，调用SDK初始化接口
                } else {
                    Toast.makeText(this, "请开启应用必须的【获取手机信息】、【读写手机存储】两个权限！", Toast.LENGTH_LONG).show();
                    // The "package:" URI plus this app's package name opens the settings details
                    // screen for this app specifically.
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    /**
     * Returns true only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted, which
     * are the two permissions named in the toast above.
     */
    private boolean hasNecessaryPMSGranted() {
        if ((ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) && ((ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED))){
            return true;
        }
        return false;
    }

    /**
     * Rewarded video is created only after init succeeds. On failure init is retried after
     * INIT_RETRY_DELAY milliseconds, until the activity is destroyed.
     */
    public void InitMimoSdk(){
        // Retries are posted to handler, so the removeCallbacksAndMessages call in onDestroy is
        // what cancels a pending retry.
        MimoSdk.init(this, APP_ID, APP_KEY, APP_TOKEN, new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                //添加sdk初始化成功的回调
                CreateRewardVideoAd();
            }
            @Override
            public void onSdkInitFailed() {
                //添加sdk初始化失败的回调
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InitMimoSdk();
                    }
                }, INIT_RETRY_DELAY);
            }
        });
    }

    /**
     * Toasts must be shown from a thread with a looper, such as the UI thread.
     */
    public void PrintText(String str){
        Toast.makeText(this,str,Toast.LENGTH_LONG).show();
    }

    //游戏事件打点
    public void GameCustomEvents(String eventId, Map<String, Object> params){
        // An empty map uses the id-only overload, so an event without parameters is never sent
        // with an empty map. A null map throws here.
        if (params.size() != 0) {
            TalkingDataGA.onEvent(eventId, params);
        } else {
            TalkingDataGA.onEvent(eventId);
        }
    }

    //展示广告
    public void ShowAd(String type){
        ShowAdsByType(type);
    }

    //根据类型展示广告  0 激励视频， 1 插屏， 2 unity定时调用插屏(取消定时)
    public void ShowAdsByType(String type){
        // "0" plays the rewarded video, or an interstitial when no video is ready. "1" shows an
        // interstitial, and "2" or any other string does nothing.
        switch (type){
            case "0":
                PlayRewardVideo();
                break;
            case "1":
                ShowInterstitialAd();
                break;
            case "2":
                break;
            default:
                break;
        }
    }


    //播放插屏
    public void ShowInterstitialAd(){
        // Creation is posted to handler instead of running here, so this method can be called from
        // any thread while the ad worker is still built on the UI thread. Each call builds a fresh
        // worker.
        Message msg = new Message();
        msg.what = SHOWINTERSTITIAL;
        handler.sendMessage(msg);
    }

    public void CreateInterstitialAd(){
        try {
            // Each call recycles the previous worker and builds a new one in its place.
            if (mIntersitialAdWorker != null) {
                mIntersitialAdWorker.recycle();
            }
            // The decor view is used as the ad container, so the interstitial covers the whole
            // window, including the Unity view.
            mIntersitialAdWorker =
                    AdWorkerFactory.getAdWorker(
                            this,                                               //Activity实例
                            (ViewGroup) getWindow().getDecorView(),               //广告容器ads
                            new MimoAdListener() {                              //广告侦听器
                                @Override
                                public void onAdDismissed() {
                                    Log.e(INTERSTITIAL_TAG, "onAdDismissed!");
                                    // Sends "0" to HandleShowResult when the interstitial closes,
                                    // which is the same message the rewarded video sends; the
                                    // worker is then recycled, and the next request builds a new
                                    // one.
                                    UnityPlayer.UnitySendMessage("SdkMgr", "HandleShowResult", "0");
                                    try {
                                        mIntersitialAdWorker.recycle();
                                    } catch (Exception e) {
                                        Log.e(INTERSTITIAL_TAG, "onClick e : ", e);
                                    }
                                }
                                @Override
                                public void onAdFailed(String s) {
                                    Log.e(INTERSTITIAL_TAG, "onAdFailed");
                                }
                                @Override
                                public void onAdLoaded(int i) {
                                    Log.e(INTERSTITIAL_TAG, "onAdLoaded");
                                    // Showing happens directly on load, so an interstitial request
                                    // means load then show, with nothing preloaded.
                                    PlayInterstitialAd();
                                }
                                @Override
                                public void onAdPresent() {
                                    Log.e(INTERSTITIAL_TAG, "onAdPresent");
                                }
                                @Override
                                public void onAdClick() {
                                    Log.e(INTERSTITIAL_TAG, "onAdClick");
                                }
                                @Override
                                public void onStimulateSuccess() {}

                            },
                            AdType.AD_INTERSTITIAL       //广告类型

                    );
            // A failure while building or loading is only printed, and no HandleShowResult message
            // is sent for it.
            mIntersitialAdWorker.load(INTERSTITIAL_POSITION_ID);  //加载广告，加载完成后在onAdLoaded中展示
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from onAdLoaded. It shows the ad if it is ready; otherwise it asks for another load,
     * whose onAdLoaded comes back here. Exceptions are dropped.
     */
    public void PlayInterstitialAd(){
        try {
            if (!mIntersitialAdWorker.isReady()){
                mIntersitialAdWorker.load(INTERSTITIAL_POSITION_ID);
            }
            else {
                mIntersitialAdWorker.show();
            }
        }
        catch (Exception e){

        }
    }


    //创建激励视频
    public void CreateRewardVideoAd(){
        try {
            // The rewarded worker is built with the application context, not the activity, once
            // per successful SDK init.
            mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(this.getApplicationContext(),
                    VIDEO_PORTRAIT_POS_ID, AdType.AD_REWARDED_VIDEO);
            mPortraitVideoAdWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onVideoStart() {}
                @Override
                public void onVideoPause() {}
                @Override
                public void onVideoComplete() {}
                @Override
                public void onAdClick() {}
                @Override
                public void onStimulateSuccess() {}
                @Override
                public void onAdDismissed() {
                    // Closing sends the same "0" result as the interstitial, then preloads the
                    // next video so the following request can be served at once.
                    UnityPlayer.UnitySendMessage("SdkMgr", "HandleShowResult", "0");
                    Log.e("RewardVideo_AD", "播放视频成功回调: ");
                    LoadRewardVideo();
                }
                @Override
                public void onAdFailed(String s) {
                    Log.e("RewardVideo_AD", "onAdFailed : " + s);
                    // A failed load starts another load attempt straight away.
                    LoadRewardVideo();
                }
                @Override
                public void onAdLoaded(int i) {
                    Log.i("RewardVideo_AD", "onAdLoaded : " + i);
                }
                @Override
                public void onAdPresent() {}
            });
            // The first video is preloaded only after the listener is attached, so this load's
            // callbacks reach it.
            LoadRewardVideo();
        } catch (Exception e) {
            Log.e("RewardVideo_AD", "Video Ad Worker e : ", e);
        }
    }

    //提前加载激励视频
    public void LoadRewardVideo(){
        try {
            // Loads only when no video is ready, so repeated calls do not disturb an ad that is
            // already loaded. Before CreateRewardVideoAd has run, the worker is null and the
            // resulting exception is just logged.
            if (!mPortraitVideoAdWorker.isReady()){
                mPortraitVideoAdWorker.load();
            }
        } catch (Exception e) {
            Log.e("RewardVideo_AD", "onClick e : ", e);
        }
    }

    //展示激励视频
    public void PlayRewardVideo(){
        try {
            // A null worker means ad init has not succeeded yet; in that case, or while no video
            // is loaded, the request falls back to an interstitial.
            if (mPortraitVideoAdWorker != null && mPortraitVideoAdWorker.isReady()) {
                mPortraitVideoAdWorker.show();
            } else {
                ShowInterstitialAd();
            }
        } catch (Exception e) {
            Log.e("RewardVideo_AD", "onClick e : ", e);
        }
    }


    //创建插播Banner
    public void CreateBannerAd(){
        //加载包含插播容器的布局
        View banner_layout = LayoutInflater.from(this).inflate(R.layout.layout__banner, null); //加载资源
        // addContentView stacks the inflated layout on top of the Unity view instead of replacing
        // it, so each call adds one more copy of the layout.
        FrameLayout.LayoutParams banner_params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//添加自定义帧布局
        //设置插播Banner距离底部的高度
        banner_params.bottomMargin=0;
        //设置插播Banner的显示的位置
        banner_params.gravity= Gravity.BOTTOM;
        //给当前Activity添加内容视图
        addContentView(banner_layout,banner_params);  //设置添加到当前Activity，并指定添加的参数
        //找到插播内容容器，准备加载Banner
        final ViewGroup container = findViewById(R.id.container);  //查找到container

        try {
            // The banner renders into the container from the inflated layout. loadAndShow displays
            // it as soon as it loads, and its callbacks only log.
            mBannerAd = AdWorkerFactory.getAdWorker(UnityPlayerActivity.this, container, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.e("Banner_AD", "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Log.e("Banner_AD", "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed(String s) {
                }

                @Override
                public void onAdLoaded(int i) {
                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_BANNER);
            mBannerAd.loadAndShow(BANNER_POS_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like ShowInterstitialAd, this posts to handler so the banner views are added on the UI
     * thread.
     */
    public void ShowBannerAd(){
        Message msg = new Message();
        msg.what = SHOWBANNER;
        handler.sendMessage(msg);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the UI thread. It dispatches the two ad message codes and ignores any others.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWINTERSTITIAL) {
                CreateInterstitialAd();
            } else if (msg.what == SHOWBANNER) {
                CreateBannerAd();
            }
        }
    };

    /**
     * Stores the new intent so that later getIntent calls return it.
     */
    protected void onNewIntent(Intent intent)
    {
        // 要支持在活动运行时（而不是新创建的intent）来调用，我们调用setIntent
        setIntent(intent);
    }

    /**
     * Quits Unity, then clears handler so no queued ad creation or init retry runs afterwards,
     * then recycles each ad worker that exists. Any exception in this sequence is swallowed.
     */
    protected void onDestroy() {
        try{
            mUnityPlayer.quit();
            super.onDestroy();
            handler.removeCallbacksAndMessages(null);
            if (mIntersitialAdWorker != null) {
                mIntersitialAdWorker.recycle();
            }
            if (mPortraitVideoAdWorker != null){
                mPortraitVideoAdWorker.recycle();
            }
            if (mBannerAd != null){
                mBannerAd.recycle();
            }
        }catch (Exception e){}
    }

    /**
     * Each lifecycle callback calls the superclass first and then forwards the same state to the
     * UnityPlayer, which keeps the game in step with the activity.
     */
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    /**
     * Only the critical running level triggers Unity's low-memory handling; every other level goes
     * to the superclass alone.
     */
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Only ACTION_MULTIPLE events are sent straight to Unity here; all others go through normal
     * dispatch to onKeyDown and onKeyUp, which forward them as well.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }



    /**
     * The back key opens the game-center exit dialog, and the process is killed only when the
     * dialog reports 10001. The key is forwarded to Unity either way, so Unity also sees back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //监听手机返回按键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            MiCommplatform.getInstance().miAppExit(this,new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // 10001：用户确认退出
                    if(code == 10001) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Touch events are passed to Unity unchanged, and its return value is used as this method's
     * result.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Set in onCreate; every lifecycle, input and memory method here uses it.
     */
    protected UnityPlayer mUnityPlayer; // 不要重命名这个

    /**
     * The id and key are shared by the game-center init and the ad SDK init, while the token goes
     * only to the ad SDK.
     */
    private final static String APP_ID = "YOUR_APP_ID";
    private final static String APP_KEY = "YOUR_APP_KEY";
    private final static String APP_TOKEN = "fake_app_token";

    //其余广告渠道
    private String[] mChannelID = {"360Assistant", "360Guard", "TapTap", "MasterLu", "Vivo", "Mi", "Oppo"};
    private String mTalkingDara_appID = "YOUR_TALKINGDATA_APP_ID";
    /**
     * Takes index 5 of mChannelID, so reordering that array changes the channel reported to
     * analytics.
     */
    private String mTalkingDara_channelID = mChannelID[5];

    private final static String INTERSTITIAL_POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID";   //插屏ID
    private final static String BANNER_POS_ID = "YOUR_BANNER_POSITION_ID";  //插播ID

    private static final String VIDEO_PORTRAIT_POS_ID = "YOUR_REWARD_VIDEO_POSITION_ID";    //激励视频ID

    public static final String INTERSTITIAL_TAG = "VerticalInterstitial";   //插屏Tag


    /**
     * Message codes that handleMessage tells apart; they must stay distinct.
     */
    private static final int SHOWINTERSTITIAL = 0;  //插屏
    private static final int SHOWBANNER = 1;    //插播
    /**
     * Given in milliseconds to postDelayed, so 5000 means five seconds between init attempts.
     */
    private static final long INIT_RETRY_DELAY = 5000;  //广告SDK初始化失败后重试的间隔

    //激励视频
    private IRewardVideoAdWorker mPortraitVideoAdWorker;//激励视频

    /**
     * Replaced on each interstitial request and read by PlayInterstitialAd and by the dismissal
     * callback.
     */
    private IAdWorker mIntersitialAdWorker;         //插屏
    //插播
    private IAdWorker mBannerAd;                    //插播

    private int intersitialAndVideoCount = 0;       //插屏视频计数
}
