/*
 * Tests the splash activity that the launcher intent opens. It must start the game activity and
 * finish, both after its ad is closed and after ad SDK init fails, and it must consume back while
 * the ad container shows. launch first checks that the launch intent points at this class, so a
 * change to the launch target fails every test there.
 */
package com.vallevia.catslinger.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerticalSplashAdActivityTest {

    private VerticalSplashAdActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(VerticalSplashAdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VerticalSplashAdActivity.class, intent).setup().get();
    }

    @Test
    public void closingTheSplashAdStartsTheGameAndFinishesTheSplash() {
        VerticalSplashAdActivity splash = launch();
        assertTrue(ShadowToast.showedToast("广告SDK初始化成功"));
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        container.getChildAt(0).performClick();

        assertEquals(0, container.getChildCount());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backIsSwallowedWhileTheAdContainerShows() {
        VerticalSplashAdActivity splash = launch();
        // Both the down and the up event must be reported as handled, and the splash must stay
        // open.
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void failedSdkInitStillStartsTheGame() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        VerticalSplashAdActivity splash = launch();
        assertTrue(ShadowToast.showedToast("广告SDK初始化失败"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
