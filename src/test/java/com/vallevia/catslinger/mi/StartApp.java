/*
 * Drives one launch from the launcher intent. It builds the first activity, clicks the first view
 * in its splash ad container and opens whatever activity that click started. If that screen asked
 * for permissions, it grants them all before naming the activity left running. The open helper
 * builds an activity from any intent's component class name. The printToasts helper prints only
 * toasts added since its last call, using the counter toastsPrinted shared by every step.
 */
package com.vallevia.catslinger.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as a phone does when its icon is tapped, with Robolectric as the host, and
 * prints what happens: each screen, each toast, and what Unity and the SDK stand-ins log.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index of the first toast not yet printed; printToasts moves it forward so each toast is
     * printed once across all screens.
     */
    private int toastsPrinted;

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so lines logged during the first onCreate already
        // reach stdout.
        ShadowLog.stream = System.out;
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        System.out.println("-- the user taps the splash ad to close it");
        ((ViewGroup) screen.findViewById(R.id.splash_ad_container)).getChildAt(0).performClick();
        printToasts();
        screen = open(shadowOf(screen).getNextStartedActivity());

        // Null when the screen requested nothing, and then the grant step is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            System.out.println("-- the user allows " + Arrays.toString(request.requestedPermissions));
            // Granted in the application's shadow before the callback runs, so any permission
            // check made inside onRequestPermissionsResult sees them as held.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, in the same order as the request.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            printToasts();
        }
        System.out.println("-- the game runs on " + screen.getClass().getSimpleName());
    }

    private Activity open(Intent intent) throws Exception {
        System.out.println("== screen: " + intent.getComponent().getClassName());
        // Loaded by class name so any started activity can be opened; asSubclass throws
        // ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so toasts shown while the
        // screen starts are already recorded when they are printed.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        printToasts();
        return activity;
    }

    private void printToasts() throws Exception {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // The text is read from ShadowToast's private field text by reflection; if that field is
        // missing, getDeclaredField throws NoSuchFieldException.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        // Starts where the last call stopped: with 3 toasts recorded and 2 already printed, only
        // the third is printed and the counter ends at 3.
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("toast: " + text.get(Shadow.extract(toasts.get(toastsPrinted))));
        }
    }
}
