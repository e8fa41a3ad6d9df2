package com.bravebex.gamesdk.core.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FaceBookSdkTest {

    @Test
    public void withoutImplementationInitAndEventsOnlyLog() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        FaceBookSdk.init(activity, false);
        FaceBookSdk.logEvent("level_up");
        FaceBookSdk.logEvent("purchase", new Bundle());
        assertNull(FaceBookSdk.faceBookManager);
        assertEquals(Arrays.asList("Class not found: com.bravebex.gamesdk.facebook.FaceBookManager", "getFBManager: getFBManager not found"),
                ShadowLog.getLogsForTag("FBManagerFactory").stream().map(l -> l.msg).collect(Collectors.toList()));
        assertEquals(Collections.nCopies(3, "init: FaceBookManager not found. Please check your implementations."),
                ShadowLog.getLogsForTag("FacebookSdk").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
