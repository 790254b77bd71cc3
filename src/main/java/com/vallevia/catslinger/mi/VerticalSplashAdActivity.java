/*
 * Shows a splash ad and then hands over to UnityPlayerActivity. onCreate inflates the splash
 * layout and initialises the ad SDK, and on success CreateSplashAd loads the ad into the
 * container. Ad dismissal, ad failure, a creation exception and init failure each call
 * toNextActivity, which starts the game activity and finishes this one. While the container is
 * visible, the back key is consumed.
 */
package com.vallevia.catslinger.mi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

public class VerticalSplashAdActivity extends Activity {

	private static final String APP_ID = "YOUR_APP_ID"; // 替换成您的appId
	private static final String APP_KEY = "YOUR_APP_KEY"; // 替换成您的appKey
	private static final String APP_TOKEN = "fake_app_token"; // 替换成您的appToken
    
	private static final String POSITION_ID = "YOUR_SPLASH_POSITION_ID"; // 替换成您的广告位ID
	private static final String TAG = "VerticalSplash";
	private ViewGroup mContainer;
	public boolean canJump = false;
	
	private IAdWorker mWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashad);
		// The container has to be found before init, because CreateSplashAd and dispatchKeyEvent
		// both read it.
		mContainer = this.findViewById(R.id.splash_ad_container);
		MimoSdk.init(this, APP_ID,
				APP_KEY, APP_TOKEN, new IMimoSdkListener() {
					@Override
					public void onSdkInitSuccess() {
						PrintText("广告SDK初始化成功");
						// The splash ad is requested only after SDK init succeeds. If init fails,
						// this screen shows a toast and the game starts without the ad.
						CreateSplashAd();
					}

					@Override
					public void onSdkInitFailed() {
						PrintText("广告SDK初始化失败");
						toNextActivity();
					}
				});
	}

	public void CreateSplashAd(){
		try {
			// The worker draws into mContainer and loadAndShow displays the ad once it loads, so
			// apart from the catch below, the only ways off this screen are the dismissal and
			// failure callbacks.
			mWorker = AdWorkerFactory.getAdWorker(VerticalSplashAdActivity.this, mContainer, new MimoAdListener() {
				@Override
				public void onAdPresent() {
					Log.d(TAG, "onAdPresent");
				}
				@Override
				public void onAdClick() {
					Log.d(TAG, "onAdClick");
				}
				@Override
				public void onAdDismissed() {
					PrintText("onAdDismissed");
					Log.d(TAG, "onAdDismissed");
					toNextActivity();
				}
				@Override
				public void onAdFailed(String s) {
					PrintText("onAdFailed:"+s);
					Log.e(TAG, "ad fail message : " + s);
					toNextActivity();
				}
				@Override
				public void onAdLoaded(int i) {}
				@Override
				public void onStimulateSuccess() {
				}
			}, AdType.AD_SPLASH);
			mWorker.loadAndShow(POSITION_ID);
		} catch (Exception e) {
			e.printStackTrace();
			// Hiding the container lets the back key through again; the game starts without the ad.
			mContainer.setVisibility(View.GONE);
			toNextActivity();
		}
	}

	public void PrintText(String str){
		Toast.makeText(this,str,Toast.LENGTH_LONG).show();
	}

	private void next() {
		if (canJump) {
			toNextActivity();
		} else {
			canJump = true;
		}
	}

	/**
	 * Finishing takes the splash off the back stack, so pressing back in the game does not return
	 * here.
	 */
	private void toNextActivity() {
        Toast.makeText(this, "去往UnityPlayerActivity", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, UnityPlayerActivity.class));
		finish();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE)
		   return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		try{
			super.onDestroy();
			// mWorker is set only by CreateSplashAd; when init failed it stays null, and the catch
			// absorbs the resulting exception.
			mWorker.recycle();
		}catch (Exception e){

		}

	}
}
