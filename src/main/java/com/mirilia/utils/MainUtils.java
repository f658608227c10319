/*
 * Small static helpers shared by the runtime. They cover debug and error logging, and one shared
 * Random that gives bounded ints and percentage checks. They also check the network and, when
 * there is none, block the player with a dialog that cannot be dismissed.
 */
package com.mirilia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mirilia.listener.DialogButtonListener;

import java.util.Random;

public class MainUtils {

    /**
     * One Random for the whole process, so every call draws from the same sequence.
     */
    private static final Random random = new Random();

    public static void show_log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void showExceptionLog(String tag, Exception e) {
        Log.e(tag, "exception: " + e, e);
    }

    /**
     * 0 到 bound - 1 之间的随机数
     */
    public static int get_random_int(int bound) {
        // bound must be positive; nextInt throws IllegalArgumentException for 0 or less.
        return random.nextInt(bound);
    }

    /**
     * rate 为百分比, 100 时总是 true
     */
    public static boolean can_show_ad_by_rate(int rate) {
        // Example: rate 30 passes when the draw from 0 to 99 is below 30, which is 30 of the 100
        // values; a rate of 0 or less never passes.
        return get_random_int(100) < rate;
    }

    /**
     * 没有网络时提示玩家, 只能退出
     */
    public static void if_no_net_close_app(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it falls through to the dialog,
        // as a network that is not connected does.
        if (info != null && info.isConnected()) {
            return;
        }
        show_log("MainUtils", "no network");
        new AlertDialog.Builder(activity)
                .setTitle("网络未连接")
                .setMessage("请连接网络后重新打开游戏")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogButtonListener(DialogButtonListener.EXIT_APP))
                .show();
    }
}
