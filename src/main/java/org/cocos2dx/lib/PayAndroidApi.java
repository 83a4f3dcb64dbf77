/*
 * Bridges native game code to the GameInterface billing SDK on Android. An instance is built with
 * an Activity; it stores that context and itself in static fields, creates a Handler and posts SDK
 * initialization to it. Pay records the item index and posts Purchase, which maps the index to a
 * billing code and starts billing. The SDK's result callback then reports success or cancellation
 * back through native methods. The class also reads the subscriber ID to classify the carrier, and
 * wraps the SDK's exit, music and more-games calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

public class PayAndroidApi {

	private static final String LOG_TAG = "PayAndroidApi";
	/**
	 * Item indexes 0 to 5 that callers pass to Pay; Purchase maps each one to the billing code of
	 * the same item below.
	 */
	private static final int HUOYAO_5 = 0;
	private static final int JINGTIE_10 = 1;
	private static final int KUANGSHI_9 = 2;
	private static final int MUTOU_12 = 3;
	private static final int TUZHI_1 = 4;

	private final static int YIJIANGOUMAI=5;
	/**
	 * Billing codes handed to doBilling: indexes 0 to 4 map to 002, 003, 004, 005 and 001 in that
	 * order, and index 5 maps to 006.
	 */
	private final static String PAY_YIJIANGOUMAI="006";
    private final static String PAY_MUTOU_12 = "005";
	private final static String PAY_KUANGSHI_9 = "004";
	private final static String PAY_JINGTIE_10 = "003";
	private final static String PAY_HUOYAO_5 = "002";
	private final static String PAY_TUZHI_1 = "001";

    // debuggable
    private static boolean mbDebug = true;
    private static int PayIndex = 0;

    public static PayAndroidApi actInstance = null;
    /**
     * Returns the most recently constructed PayAndroidApi, typed as Object, or null before any
     * construction.
     */
    public static Object rtnActivity() {
        return actInstance;
    }

    public static int mCarrietType;
    public static Context mContext = null;

    /**
     * Created by the first constructor call and bound to that thread's Looper, so runnables posted
     * through runOnMainThread run on that thread.
     */
    protected static Handler sMainThreadHandler = null;

    public static int CARRIET_TYPE_UNKNOWN = 0;
    public static int CARRIET_TYPE_CM = 1;
    public static int CARRIET_TYPE_CU = 2;
    public static int CARRIET_TYPE_CT = 3;

    /**
     * The context must be an Activity, since SDK initialization casts it. Because mContext and
     * actInstance are static, each new instance replaces the previous one for every static method.
     */
    public PayAndroidApi(Context context) {
        this.mContext = context;
        actInstance = this;
        if (sMainThreadHandler == null) {
            sMainThreadHandler = new Handler();
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GameInterface.initializeApp((Activity) mContext);
            }
        });

    }

    /**
     * Called by the SDK with the billing outcome. Code 1 reports the field payId as bought, code 2
     * shows a failure toast, and any other code is treated as a cancel and passed to native code
     * as a back press.
     */
    protected GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

        @Override
        public void onResult(int resultCode, String billingIndex, Object obj) {
            String result = "";
            switch (resultCode) {
                case 1:
                    result = "购买道具：[" + billingIndex + "] 成功！";
                    // Reads the field rather than Purchase's parameter, so the id reported is the
                    // one last stored by Pay.
                    nativeBuySuccess(payId);
                    break;
                case 2:
                    result = "购买道具：[" + billingIndex + "] 失败！";
                    Toast.makeText(mContext, "购买失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    result = "购买道具：[" + billingIndex + "] 取消！";
                    nativeOnBackPressed();
                    Toast.makeText(mContext, "取消购买", Toast.LENGTH_SHORT).show();
                    break;
            }
            Log.e("pay result", result);
        }
    };

    /**
     * Index of the pending purchase. Pay writes it before posting, and the callback reads it when
     * it reports success.
     */
    int payId = 0;

    /**
     * Example: index 2 selects code 004. An index outside 0 to 5 leaves payCode null, which is
     * still passed to doBilling; any exception is only printed.
     */
    public void Purchase(int payId) {

        String payCode = null;
        Log.e("paylog", "paycode is:" + payId);

        switch (payId) {
            case HUOYAO_5:
                payCode = PAY_HUOYAO_5;
                break;
            case JINGTIE_10:
                payCode = PAY_JINGTIE_10;
                break;
            case KUANGSHI_9:
                payCode = PAY_KUANGSHI_9;
                break;
            case MUTOU_12:
                payCode = PAY_MUTOU_12;
                break;
            case TUZHI_1:
                payCode = PAY_TUZHI_1;
                break;
            case YIJIANGOUMAI:
                payCode = PAY_YIJIANGOUMAI;
                break;
            default:
                break;
        }
        try {
            System.out.println("payCode:" + payCode);
            GameInterface.doBilling(mContext, true, true, payCode, null, payCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storing the index first lets both the posted Purchase and the later callback read it. A
     * second Pay before the callback arrives overwrites it.
     */
    public void Pay(int payId) {
        this.payId = payId;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Purchase(PayAndroidApi.this.payId);

            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }


    public static boolean isMusicEnabled() {
        return GameInterface.isMusicEnabled();
    }

    /**
     * 退出游戏
     */
    private static void exitGame() {
        // Shows the SDK's exit prompt. Confirming ends the process with System.exit(0), and
        // cancelling does nothing.
        GameInterface.exit(mContext, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {

                System.exit(0);
            }

            @Override
            public void onCancelExit() {

            }
        });
    }

    /**
     * 更多游戏
     */
    public static void MoreGame() {
        GameInterface.viewMoreGames(mContext);
    }


    /**
     * 得到订阅ID
     */
    public String mSubscriberId = null;

    /**
     * Normalizes a null ID to an empty string, so the null check in getCarrietType cannot call
     * back into this method. Any exception, such as a SecurityException, leaves an empty ID and an
     * unknown carrier.
     */
    public void getSubscriberId() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            mSubscriberId = tm.getSubscriberId();
            Log.i("IAPMMPay", "getSubscriberId mSubscriberId = " + mSubscriberId);

            if (mSubscriberId == null)
                mSubscriberId = "";

            getCarrietType();
        } catch (Exception e) {
            mSubscriberId = "";
            Log.e("IAPMMPay", "getSubscriberId Exception e = " + e.getLocalizedMessage());
            mCarrietType = CARRIET_TYPE_UNKNOWN;
        }
    }

    /**
     * Splits the ID into a three-digit country code and a two-digit network code. Example: an ID
     * starting 46001 gives mcc 460 and mnc 01, which parses to 1, so the result is
     * CARRIET_TYPE_CU. IDs shorter than 10 characters give unknown, and a 460 ID whose network
     * code matches no listed value keeps the previous mCarrietType.
     */
    public int getCarrietType() {
        if (mSubscriberId == null)
            getSubscriberId();

        if (mSubscriberId.length() == 0) {
            mCarrietType = CARRIET_TYPE_UNKNOWN;
            return mCarrietType;
        } else if (mSubscriberId == null || mSubscriberId.length() < 10) {
            mCarrietType = CARRIET_TYPE_UNKNOWN;
            return mCarrietType;
        }

        String mcc = mSubscriberId.substring(0, 3);
        String mnc = mSubscriberId.substring(3, 5);
        if (!mcc.equals("460")) {
            mCarrietType = CARRIET_TYPE_UNKNOWN;
        } else {
            try {
                int nMNC = Integer.parseInt(mnc);
                if (nMNC == 0 || nMNC == 2 || nMNC == 7)    // CMCC
                    mCarrietType = CARRIET_TYPE_CM;
                else if (nMNC == 1 || nMNC == 6)            // CU
                    mCarrietType = CARRIET_TYPE_CU;
                else if (nMNC == 3 || nMNC == 5)            // CT
                    mCarrietType = CARRIET_TYPE_CT;
            } catch (Exception e) {
                mCarrietType = CARRIET_TYPE_UNKNOWN;
            }
        }
        return mCarrietType;
    }


    /**
     * Silently drops the runnable when no handler has been created yet.
     */
    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler != null) {
            sMainThreadHandler.post(r);
        }

    }

    /**
     * Logs under LOG_TAG only while mbDebug is true.
     */
    protected static void LogD(String msg) {
        if (mbDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    protected void LogE(String msg) {
        if (mbDebug) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * Implemented in native code through JNI. Calling one before the library that defines it is
     * loaded throws UnsatisfiedLinkError.
     */
    private native void nativeBuyFail(String payIndex);

    private native void nativeBuySuccess(int payId);

    private native void nativeEnd();

    private native void nativeOnBackPressed();

    private native void nativePayResultToCPP(int resultCode);

}
