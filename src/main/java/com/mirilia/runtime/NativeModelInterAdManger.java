/*
 * Treats a group of NativeModelInterAd_list instances, Parms.inter_ad_show_continue_count of them,
 * as one interstitial request. onCreate builds the group at once and checks again five seconds
 * later. show_ad shows the ads only when every instance is ready, and otherwise falls back to
 * AdManager. show_ad_logic walks the group with the shared ad_has_show_count cursor: it either
 * shows all of them in one pass or shows one per close through on_inter_close. get_id hands out
 * position ids from the comma list in a rotating order that is shuffled again from time to time.
 */
package com.mirilia.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirilia.utils.AdManager;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class NativeModelInterAdManger {
    private static final String TAG = "NativeModelInterAdManger";
    public static ArrayList<NativeModelInterAd_list> native_ad_list = new ArrayList<NativeModelInterAd_list>();
    private static Context mContext = null;

    private static final int CHECK_AD_IS_INIT = 0;
    /**
     * Bound to the looper of the thread that first initialises this class.
     */
    public static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHECK_AD_IS_INIT:
                    check_ad_is_init();
                    break;
            }
        }
    };


    private static int ad_has_show_count = 0;

    public static void onCreate(Context c) {
        mContext = c;
        check_ad_is_init();
        post_check_ad_is_init(5 * 1000);
    }

    public static void show_ad() {
        MainUtils.show_log(TAG, "show_ad");
        if (ad_is_ready()) {
            show_ad_logic();
        } else {
            // On a miss, a full-screen video is posted when the configured rate is greater than
            // MainUtils.get_random_int(100).
            if (Parms.need_show_full_video_on_inter_fail_rate > MainUtils.get_random_int(100)) {
                AdManager.post_show_full_video(50);
            }
            if (Parms.inter_ad_show_continue_count > 0) {
                AdManager.onInterAd3Show();
            }
        }
    }

    /**
     * With count 2 and the flag not "1", the recursion shows index 0 and then index 1, and the
     * third call resets the cursor to 0. With the flag "1", each call shows one ad, and
     * on_inter_close moves on to the next.
     */
    public static void show_ad_logic() {
        if (ad_has_show_count < Parms.inter_ad_show_continue_count) {
            native_ad_list.get(ad_has_show_count).show_ad_delay(50);
            ad_has_show_count++;
            if (Parms.show_inter_continue_on_ad_close.equals("1")) {

            } else {
                show_ad_logic();
            }
        } else {
            // The cursor is reset only by the call after the last ad, so the next request starts
            // again from index 0.
            ad_has_show_count = 0;
        }
    }

    public static void on_inter_close() {
        if (Parms.show_inter_continue_on_ad_close.equals("1")) {
            show_ad_logic();
        }
    }

    public static void post_check_ad_is_init(long post_check_ad_is_init_delay) {
        mHandler.removeMessages(CHECK_AD_IS_INIT);
        mHandler.sendEmptyMessageDelayed(CHECK_AD_IS_INIT, post_check_ad_is_init_delay);
    }


    /**
     * The group is built only while the list is empty, so a later change to the count does not
     * resize it.
     */
    public static void check_ad_is_init() {
        if (Parms.inter_ad_show_continue_count > 0) {
            if (native_ad_list.size() == 0) {
                for (int i = 0; i < Parms.inter_ad_show_continue_count; i++) {
                    native_ad_list.add(new NativeModelInterAd_list());
                    native_ad_list.get(i).onCreate(mContext);
                }
            }
        }
    }

    /**
     * True only when the count is positive and every instance reports ready. Each instance that is
     * not ready is asked to load again in 500 ms, so a failed check also starts the reloads.
     */
    public static boolean ad_is_ready() {
        check_ad_is_init();
        boolean result = Parms.inter_ad_show_continue_count > 0;
        for (int i = 0; i < Parms.inter_ad_show_continue_count; i++) {
            if (!native_ad_list.get(i).isAd_is_ready()) {
                result = false;
                native_ad_list.get(i).load_ad_delay(500);
            }
        }
        MainUtils.show_log(TAG, "ad_is_ready : " + result);
        return result;
    }

    private static String id_list[];
    private static int id_index = 0;
    private static HashSet<String> id_random = new HashSet<String>();

    public static void init_id_random() {
        if (id_list == null) {
            id_list = Parms.NATIVE_INTER_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }

        for (int i = 0; i < id_list.length; i++) {
            id_random.add(id_list[i]);
        }
    }

    /**
     * Each call removes one entry from id_random. Once the set is empty, it is refilled and
     * id_list is shuffled in place through the array-backed list from Arrays.asList, so the
     * rotation order changes after every round through the distinct ids.
     */
    public static String get_id() {
        if (id_list == null) {
            id_list = Parms.NATIVE_INTER_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        if (id_random.size() == 0) {
            init_id_random();
            Collections.shuffle(Arrays.asList(id_list));
        }

        String tmp_pos_id = null;

        if (id_random.iterator().hasNext()) {
            tmp_pos_id = id_random.iterator().next();
            id_random.remove(tmp_pos_id);
        }

        // The returned id always comes from the rotation over id_list, replacing the value taken
        // from id_random.
        tmp_pos_id = id_list[id_index % id_list.length];
        id_index++;

        MainUtils.show_log(TAG, "get_id ===> " + tmp_pos_id);
        return tmp_pos_id;
    }
}
