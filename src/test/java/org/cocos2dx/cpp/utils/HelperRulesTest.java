/*
 * Checks that MyUtils, Tools and Utils agree on memory figures and on low-memory and out-of-memory
 * limits. It also covers the first-day and user-type rules kept in Cocos2dxHelper storage,
 * immersive mode, the excluded-device check and dp/px conversion. Memory, clock, device name and
 * density come from Robolectric shadows that each test sets, on a new AppActivity.
 */
package org.cocos2dx.cpp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.sdk.MyUtils;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void memoryFiguresAndLowMemoryThresholds() {
        ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        // total MB, avail MB, low for MyUtils and Tools, low for Utils, out of memory
        long[][] cases = {{1024, 500, 1, 1, 0}, {1025, 500, 0, 1, 0}, {1563, 500, 0, 1, 0}, {1564, 500, 0, 0, 0},
                {4096, 50, 1, 1, 1}, {4096, 51, 0, 0, 0}};
        for (long[] c : cases) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // The extra 1000 bytes are under 1 MB, and the figures are still expected as whole MB:
            // (1024 << 20) + 1000 reads as 1024.
            info.totalMem = (c[0] << 20) + 1000;
            info.availMem = c[1] << 20;
            am.setMemoryInfo(info);
            // Used as the assert message, so a failure names the case.
            String at = c[0] + "/" + c[1];
            assertEquals(at, Arrays.asList(c[0], c[0], c[0], c[1], c[1], c[1]),
                    Arrays.asList(MyUtils.getTotalMemory(activity), Tools.getTotalMemory(activity), Utils.getTotalMemory(activity),
                            MyUtils.getAvailMemory(activity), Tools.getAvailMemory(activity), Utils.getAvailMemory(activity)));
            assertEquals(at, Arrays.asList(c[2] == 1, c[2] == 1, c[3] == 1, c[4] == 1, c[4] == 1, c[4] == 1),
                    Arrays.asList(MyUtils.isLowMemory(activity), Tools.isLowMemory(activity), Utils.isLowMemory(activity),
                            MyUtils.isOutOfMemory(activity), Tools.isOutOfMemory(activity), Utils.isOutOfMemory(activity)));
        }
    }

    @Test
    public void firstDayAndUserTypeKeys() {
        // The program's System.currentTimeMillis is Robolectric's clock, near 0 at start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        // At 10 seconds on the clock the first call stores key_first_open_time and reports a new
        // user as "1".
        assertEquals("1", MyUtils.getUserTypeString());
        int first = Cocos2dxHelper.getIntegerForKey("key_first_open_time", 0);
        assertTrue(first >= 10);
        // Exactly 86400 seconds after the first open still gives "1", one second more gives "0",
        // and the stored first-open time stays unchanged.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(86400));
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(MyUtils.getUserTypeString(), Tools.getUserTypeString()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(MyUtils.getUserTypeString(), Tools.getUserTypeString()));
        assertEquals(first, Cocos2dxHelper.getIntegerForKey("key_first_open_time", 0));

        // isFristDay uses its own millisecond key, frist_open_time, which holds a positive value
        // once it has been checked.
        assertTrue(MyUtils.isFristDay());
        assertTrue(Long.parseLong(Cocos2dxHelper.getStringForKey("frist_open_time", "0")) > 0);
        // 86,000,000 ms ago is under a day and still counts as the first day. 86,400,001 ms is one
        // past 24 hours, so it does not.
        Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(System.currentTimeMillis() - 86_000_000L));
        assertTrue(MyUtils.isFristDay());
        Cocos2dxHelper.setStringForKey("frist_open_time", String.valueOf(System.currentTimeMillis() - 86_400_001L));
        assertFalse(MyUtils.isFristDay());
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void immersiveModeExcludedDeviceAndDpPx() {
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        View decor = activity.getWindow().getDecorView();
        MyUtils.hideVirtualButton(activity);
        assertEquals(immersive, decor.getSystemUiVisibility());
        // Cleared so that Utils is shown to set the flags by itself.
        decor.setSystemUiVisibility(0);
        Utils.hideVirtualButton(activity);
        assertEquals(immersive, decor.getSystemUiVisibility());

        // The three helpers must agree on which device names are excluded.
        ShadowBuild.setDevice("hwdra-mg");
        assertEquals(Arrays.asList(true, true, true), Arrays.asList(MyUtils.isExcludeDevice(), Tools.isExcludeDevice(), Utils.isExcludeDevice()));
        ShadowBuild.setDevice("dandelion");
        assertEquals(Arrays.asList(false, false, false), Arrays.asList(MyUtils.isExcludeDevice(), Tools.isExcludeDevice(), Utils.isExcludeDevice()));

        // 440 dpi is density 2.75. 10 dp is 27.5 px and is expected as 28. 28 px is 10.18 dp,
        // expected as 10, and 30 px is 10.9 dp, expected as 11, so both directions round to
        // nearest.
        assertEquals(28, MyUtils.dip2px(activity, 10));
        assertEquals(10, MyUtils.px2dip(activity, 28));
        assertEquals(11, MyUtils.px2dip(activity, 30));
    }
}
