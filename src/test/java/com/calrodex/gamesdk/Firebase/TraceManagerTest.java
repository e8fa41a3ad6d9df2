/*
 * Runs two trace managers, one reached through FirebaseSdk and one imported directly, against the
 * same Firebase Performance log. Each is started twice and stopped twice under a single name. The
 * log must show one start and one stop per name, so a second start and a stop with no trace
 * running log nothing.
 */
package com.calrodex.gamesdk.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravebex.gamesdk.core.firebase.TraceManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The calrodex TraceManager is reached through FirebaseSdk, as the waterfall does; TraceManager here is bravebex's.
@RunWith(RobolectricTestRunner.class)
public class TraceManagerTest {

    @Test
    public void bothTraceManagersStartStopAndReportTracesThroughFirebasePerf() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Counting the lines already there lets the final check skip whatever startup logged under
        // the same tag.
        int before = ShadowLog.getLogsForTag("FirebasePerf").size();

        FirebaseSdk.startTrace("level_load", Map.of("level", "3"));
        FirebaseSdk.startTrace("level_load", Map.of("level", "4"));
        assertTrue(FirebaseSdk.isTraceRunning("level_load"));
        FirebaseSdk.stopTrace("level_load", Collections.singletonMap("result", null));
        FirebaseSdk.stopTrace("level_load", Map.of());
        assertFalse(FirebaseSdk.isTraceRunning("level_load"));

        TraceManager.startTrace("ad_load", Collections.singletonMap("adType", null));
        TraceManager.startTrace("ad_load", Map.of("adType", "Full"));
        assertTrue(TraceManager.isTraceRunning("ad_load"));
        TraceManager.stopTrace("ad_load", Map.of("loadStatus", "Success"));
        TraceManager.stopTrace("ad_load", null);
        assertFalse(TraceManager.isTraceRunning("ad_load"));

        List<String> perf = ShadowLog.getLogsForTag("FirebasePerf").stream().map(l -> l.msg)
                .collect(Collectors.toList());
        // The second start's attributes never appear and null values print as empty. Stop
        // attributes are added to the start ones, so level=3 plus result becomes {level=3,
        // result=}.
        assertEquals(List.of("start level_load {level=3}", "stop level_load {level=3, result=}",
                "start ad_load {adType=}", "stop ad_load {adType=, loadStatus=Success}"),
                perf.subList(before, perf.size()));
    }
}
