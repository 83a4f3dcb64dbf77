/*
 * Each test launches a fresh TunnelWar first, so its onCreate has built the api, and every
 * purchase is answered unpaid by the stub billing SDK. Results are read back from Robolectric's
 * log, toast and dialog shadows, and main-looper work is drained with idle() before asserting.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanririx.TunnelWar.TunnelWar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/** The test plays the engine's part: it reaches the instance through rtnActivity(), as the engine does. */
@RunWith(RobolectricTestRunner.class)
public class PayAndroidApiTest {

    private TunnelWar activity;
    private PayAndroidApi api;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(TunnelWar.class).setup().get();
        idle();
        api = (PayAndroidApi) PayAndroidApi.rtnActivity();
    }

    /**
     * Drains tasks queued on the main looper, so anything posted by the code under test has run
     * before an assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the newest message logged under the tag, or null when nothing was logged under it.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.isEmpty() ? null : items.get(items.size() - 1).msg;
    }

    @Test
    public void payHandsEachIdToItsBillingCode() {
        // Expected billing code for each pay id, used as the index: ids 0 to 5 give 002, 003, 004,
        // 005, 001, 006, and id 6 gives null, which shows up as "[null]" in the message. The stub
        // echoes the code back unpaid, so each call logs a failure naming it.
        String[] codes = {"002", "003", "004", "005", "001", "006", null};
        for (int id = 0; id < codes.length; id++) {
            api.Pay(id);
            idle();
            assertEquals("购买道具：[" + codes[id] + "] 失败！", lastLog("pay result"));
        }
        // Every answer was unpaid, so the latest toast is the failure text.
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidAnswerReportsTheLatestPayIdToTheEngine() {
        api.Pay(2);
        idle();
        // Calls the callback directly with result 1, since the stub only ever answers 2. The
        // engine is told the latest pay id, 2, not anything derived from the code 004.
        api.payCallback.onResult(1, "004", null);
        assertEquals("nativeBuySuccess 2", lastLog("game"));
        assertEquals("购买道具：[004] 成功！", lastLog("pay result"));
    }

    @Test
    public void otherAnswerCancelsThroughTheEngine() {
        // Result code 3 is neither paid (1) nor unpaid (2); it takes the cancel branch, which
        // calls the engine's back-press hook and toasts a cancel notice.
        api.payCallback.onResult(3, "002", null);
        assertEquals("nativeOnBackPressed", lastLog("game"));
        assertEquals("取消购买", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showToastShowsTheMessage() {
        api.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicFollowsTheSdk() {
        assertTrue(PayAndroidApi.isMusicEnabled());
    }

    @Test
    public void exitAsksAndCancelKeepsTheGameRunning() throws Exception {
        // exitGame is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method exitGame = PayAndroidApi.class.getDeclaredMethod("exitGame");
        exitGame.setAccessible(true);
        exitGame.invoke(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the stub's cancel button, which calls onCancelExit; the activity
        // must not be finishing afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreGameOpensTheMoreGamesPage() {
        PayAndroidApi.MoreGame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("localhost", intent.getData().getHost());
    }

    /**
     * Sets the emulated subscriber id and resets both cached values, the instance's id and the
     * static carrier type, so getCarrietType works the carrier out afresh.
     */
    private int carrierOf(String subscriberId) {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(subscriberId);
        api.mSubscriberId = null;
        PayAndroidApi.mCarrietType = -1;
        return api.getCarrietType();
    }

    @Test
    public void carrierFollowsMccAndMnc() {
        // Ids start with MCC 460 and a two-digit MNC: 46000 gives CM, 46001 gives CU and 46003
        // gives CT. Any other MCC, such as 310, gives unknown.
        for (String mnc : new String[] {"00", "02", "07"}) {
            assertEquals(PayAndroidApi.CARRIET_TYPE_CM, carrierOf("460" + mnc + "1234567890"));
        }
        for (String mnc : new String[] {"01", "06"}) {
            assertEquals(PayAndroidApi.CARRIET_TYPE_CU, carrierOf("460" + mnc + "1234567890"));
        }
        for (String mnc : new String[] {"03", "05"}) {
            assertEquals(PayAndroidApi.CARRIET_TYPE_CT, carrierOf("460" + mnc + "1234567890"));
        }
        assertEquals(PayAndroidApi.CARRIET_TYPE_UNKNOWN, carrierOf("310001234567890"));
    }

    @Test
    public void carrierIsUnknownWithoutAFullSubscriberId() {
        assertEquals(PayAndroidApi.CARRIET_TYPE_UNKNOWN, carrierOf(null));
        assertEquals(PayAndroidApi.CARRIET_TYPE_UNKNOWN, carrierOf(""));
        // Although this eight-character id starts with 46000, it is still unknown, so a complete
        // subscriber id is required, not just its first five digits.
        assertEquals(PayAndroidApi.CARRIET_TYPE_UNKNOWN, carrierOf("46000123"));
    }
}
