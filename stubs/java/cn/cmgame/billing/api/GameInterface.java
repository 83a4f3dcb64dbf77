/*
 * Stand-in for the operator's billing SDK (cn.cmgame.billing.api), which no registry serves.
 * It holds only the members PayAndroidApi calls. A billing service is not rebuilt here: every
 * purchase is answered unpaid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GameInterface {

    private static final String LOG_TAG = "GameInterface";
    private static final String MORE_GAMES_URL = "http://localhost/";

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        Log.i(LOG_TAG, "initializeApp " + activity);
    }

    /**
     * Answers unpaid (result code 2) at once, with the index it was given.
     */
    public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        callback.onResult(2, billingIndex, null);
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }

    public static void viewMoreGames(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
    }
}
