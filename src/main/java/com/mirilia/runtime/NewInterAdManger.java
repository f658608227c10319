/*
 * Shows a chain of NewInterAd_list ad slots, with as many slots as
 * Parms.inter_ad_show_continue_count. check_ad_is_init creates the slots in onCreate, again 5 s
 * later, and on every readiness check. show_ad plays the chain only when every slot is ready.
 * ad_has_show_count is the cursor into the chain, and show_ad_logic moves it either through all
 * slots at once or one slot per on_inter_close call, as Parms.show_inter_continue_on_ad_close
 * decides. get_id hands out position ids from Parms.INTERSTITIAL_POS_ID.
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

public class NewInterAdManger {


    private static final String TAG = "NewInterAdManger_xyz";
    private  static final int CHECK_AD_IS_INIT = 0;
    private static String [] id_list = null;
    /**
     * Slot i is the i-th ad in a chain; filled once by check_ad_is_init.
     */
    public static ArrayList<NewInterAd_list> native_ad_list = new ArrayList<>();
    private static Context mContext = null;

    public static Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CHECK_AD_IS_INIT:
                    check_ad_is_init();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Index of the next slot to show; reset to 0 once it reaches the count.
     */
    private static int ad_has_show_count = 0;
    private static int id_index = 0;
    private static HashSet<String> id_random = new HashSet<>();

    public static void onCreate(Context context){
        mContext = context;
        check_ad_is_init();
        post_check_ad_is_init(5000);
    }
    public static void show_ad() {
        MainUtils.show_log(TAG,"show_ad");
        if(ad_is_ready()) {
            show_ad_logic();
        }else{
            // Fallback when any slot is not ready: the full-screen video is posted only when the
            // rate is greater than MainUtils.get_random_int(100).
            if (Parms.need_show_full_video_on_inter_fail_rate > MainUtils.get_random_int(100)){
                AdManager.post_show_full_video(500);
            }

            if(Parms.inter_ad_show_continue_count > 0){
                AdManager.onInterAd3Show();
            }
        }
    }

    public static void show_ad_logic(){
        // Example with a count of 2. With the flag "1", show_ad shows slot 0 and the cursor
        // becomes 1, the first on_inter_close shows slot 1, and the second resets the cursor to 0.
        // With any other flag, one call shows both slots and then resets.
        if(ad_has_show_count < Parms.inter_ad_show_continue_count){
            native_ad_list.get(ad_has_show_count).show_ad_delay( 500);
            ad_has_show_count ++;
            if(Parms.show_inter_continue_on_ad_close.equals("1")){
                return;
            }else {
                // The recursion queues every remaining slot now, each with its own 500 ms delay,
                // and the final call resets the cursor.
                show_ad_logic();
            }
        }else{
            ad_has_show_count = 0;
        }
    }


    /**
     * 延迟检测广告对象是否已创建
     * */
    public static void post_check_ad_is_init(long delay_time){
        mHandler.removeMessages(CHECK_AD_IS_INIT);
        mHandler.sendEmptyMessageDelayed(CHECK_AD_IS_INIT,delay_time);
    }

    /**
     * 检测广告对象是否已创建，未创建则创建
     * */
    public static void check_ad_is_init(){
        // Built only while the list is empty, so a later change in the count does not resize it.
        if(Parms.inter_ad_show_continue_count > 0 && native_ad_list.size() == 0){
            for (int i =  0 ;i<Parms.inter_ad_show_continue_count;i++){
                native_ad_list.add(new NewInterAd_list());
                native_ad_list.get(i).onCreate(mContext);
            }
        }
    }


    /**
     * Returns true only when every slot is ready. Each slot that is not ready is reloaded in 500
     * ms. With a count of 0 there is no slot and the result is false.
     */
    public static boolean ad_is_ready(){
        boolean ad_is_ready = Parms.inter_ad_show_continue_count > 0;
        // Makes sure the slots exist before they are indexed below.
        check_ad_is_init();
        for (int i = 0 ; i < Parms.inter_ad_show_continue_count ; i++){
            if (!native_ad_list.get(i).isAd_is_ready()){
                ad_is_ready = false;
                native_ad_list.get(i).load_ad_delay(500);
            }
        }
        MainUtils.show_log(TAG,"ad_is_ready : " + ad_is_ready);
        return ad_is_ready;
    }


    public static void on_inter_close(){
        // Only in the one-slot-per-close mode does a close move the chain on.
        if(Parms.show_inter_continue_on_ad_close.equals("1")){
            show_ad_logic();
        }
    }


    public static void init_id_random(){
        id_random = null;
        if(id_list == null ){
            id_list = Parms.INTERSTITIAL_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        id_random =  new HashSet<>();
        // Duplicate ids collapse in the set, so it can hold fewer entries than id_list.
        for (int i = 0 ; i< id_list.length ; i++){
            id_random.add(id_list[i]);
        }
    }
    public static String get_id(){

        String id = "";
        if(id_list == null ){
            id_list = Parms.INTERSTITIAL_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        // The set is empty on the first call and after each full round of draws, and that triggers
        // the refill and a reshuffle.
        if(id_random.size() == 0){
            init_id_random();
            // Arrays.asList is backed by id_list, so this shuffles id_list itself in place.
            Collections.shuffle(Arrays.asList(id_list));
        }
        // One id is drawn from the set and removed, which counts down to the next reshuffle.
        if(id_random.iterator().hasNext()){
            id = id_random.iterator().next();
            id_random.remove(id);
        }
        // The returned id is id_list at the running index, so ids go round-robin over id_list in
        // its latest shuffled order.
        id = id_list[id_index++%id_list.length];
        MainUtils.show_log(TAG, "get_id ===> " + id);
        return id;
    }

}
