/*
 * Checks under Robolectric that launching TunnelWar leaves a PayAndroidApi reachable through
 * rtnActivity, bound to the activity, with billing initialised.
 */
package com.lanririx.TunnelWar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.PayAndroidApi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TunnelWarTest {

    @Test
    public void startCreatesThePayApiAndInitialisesBilling() {
        // Clears the static actInstance before launch, so state left by an earlier test in the
        // same process does not carry over.
        PayAndroidApi.actInstance = null;
        TunnelWar activity = Robolectric.buildActivity(TunnelWar.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PayAndroidApi api = (PayAndroidApi) PayAndroidApi.rtnActivity();
        assertNotNull(api);
        assertEquals(activity, PayAndroidApi.mContext);
        boolean initialised = false;
        // The stub GameInterface logs "initializeApp " plus the activity's toString under this
        // tag, so a match proves initializeApp was given this activity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameInterface")) {
            initialised |= item.msg.equals("initializeApp " + activity);
        }
        assertTrue(initialised);
    }
}
