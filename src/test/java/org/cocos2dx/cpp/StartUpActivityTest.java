/*
 * Tests the launch path. The splash activity picks its background by the hour, starts AppActivity
 * from a timer and finishes. The AppActivity it starts is then checked for Play services, a banner
 * height and full-screen window settings. A second test checks that a new intent sent to the
 * splash also forwards to AppActivity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.blockpuzzle.jewel.diamond.R;

import java.util.Calendar;

import org.cocos2dx.cpp.ads.AdsJniHelper;
import org.cocos2dx.cpp.sdk.MyGameDelegate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    @Test
    public void launcherShowsSplashThenHandsOverToAppActivity() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.blockpuzzle.jewel.diamond", StartUpActivity.class.getName());
        ActivityController<StartUpActivity> splash = Robolectric.buildActivity(StartUpActivity.class, launch).setup();

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Only hours 7 to 17 give opaque white; every other hour, including 6 and 18, gives the
        // dark colour.
        int expected = (hour > 6 && hour < 18) ? 0xffffffff : 0xff1b1b2f;
        ColorDrawable background = (ColorDrawable) splash.get().findViewById(R.id.SplashLayout).getBackground();
        assertEquals(expected, background.getColor());

        // The hand-over comes from a 500 ms timer thread through the main looper.
        Thread.sleep(700);
        // The 700 ms sleep leaves 200 ms past the 500 ms timer, so its posted task is already
        // queued when the looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // Built from the intent the splash started, so AppActivity receives the same launch that
        // was forwarded.
        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        System.out.println("Running activity: " + app.getClass().getName());
        assertTrue(MyGameDelegate.isGooglePlayServicesAvailable());
        assertEquals(AdsJniHelper.getBannerHeight() > 0, true);
        WindowManager.LayoutParams window = app.getWindow().getAttributes();
        // The flags are tested by masking, so other window flags and UI flags may be set as well.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((app.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
    }

    @Test
    public void newIntentForwardsToAppActivity() {
        ActivityController<StartUpActivity> splash = Robolectric.buildActivity(StartUpActivity.class).setup();
        // Clearing first drops the activity the launch itself started, so the next started
        // activity can only come from the new intent.
        shadowOf(splash.get()).clearNextStartedActivities();
        splash.newIntent(new Intent().putExtra("key", "k").putExtra("packageName", "p"));
        assertEquals(AppActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
