/*
 * Loads a native express banner ad through the ad SDK, shows it in a floating window laid over the
 * activity, and keeps reloading it on timers. All state is static and shared: onCreate stores the
 * context, builds a single FrameLayout container, adds it to the WindowManager and schedules the
 * first load. Loads and delayed visibility changes are posted to mHandler, and each post first
 * removes any pending message of the same kind. The listener callbacks put each ready ad view into
 * the container, report events to AdManager and reschedule the next load. onCreate must run before
 * any other method, because the container, window params and listener are created there.
 */
package com.mirilia.runtime;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.loulan.game.api.Loulan;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;
import com.mirilia.utils.ViewUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.HashSet;

public class NativeModelBannerAd implements UnifiedVivoNativeExpressAdListener, MediaListener {
    private static final String TAG = "NativeModelBannerAd";
    /**
     * Must be an Activity: load_ad casts it, and bannerLayout takes the WindowManager for an
     * application window from it.
     */
    public static Context mContext;

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int SHOW_AD_VISIBLE = 2;
    private static final int SHOW_AD_INVISIBLE = 3;
    /**
     * Set true by onAdReady and false by onAdFailed; closing the ad does not reset it.
     */
    public static boolean native_banner_is_ready = false;
    private static int reward_type = -1;
    private static FrameLayout container;
    private static VivoNativeExpressView nativeExpressView;
    private static UnifiedVivoNativeExpressAd nativeExpressAd;
    /**
     * Split from Parms.NATIVE_BANNER_ID on the first get_id call and then cached, so later changes
     * to that string are not picked up.
     */
    private static String[] id_list;
    /**
     * Bound to the looper of the thread that first loads this class, so load_ad and the visibility
     * changes run on that thread.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SHOW_AD:
                    show_ad();
                    break;

                case LOAD_AD:
                    load_ad();
                    break;

                case SHOW_AD_VISIBLE:
                    show_ad_visible();
                    break;

                case SHOW_AD_INVISIBLE:
                    show_ad_invisible();
                    break;

                default:
                    break;
            }
        }
    };

    private static int id_index = 0;
    /**
     * The single instance that receives every SDK and media callback; it holds no state of its
     * own, since all fields are static.
     */
    private static NativeModelBannerAd mListener;

    public static void onCreate(Context context) {
        mContext = context;
        init();
    }

    private static void init() {
        mListener = new NativeModelBannerAd();
        bannerLayout();
        // 判断是否开启隐藏新广告
        if (AdManager.is_in_shenhe() && Parms.show_banner_anyway.equals("0")) {
            MainUtils.show_log(TAG, "ad is in shen he ing :");
            return;
        }
        load_ad_delay(1000);
    }

    public static void load_ad_delay(long delay_time) {
        MainUtils.show_log(TAG, "load_ad_delay");
        // Removing the pending load first leaves at most one queued, with the newest delay
        // winning: calling with 1000 and then with 500 gives a single load 500 ms after the second
        // call.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }


    private static String get_id() {
        if (id_list == null) {
            id_list = Parms.NATIVE_BANNER_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }

        // Round robin over the ids: with "a,b" the calls return a, b, a, b.
        String id = id_list[id_index % id_list.length];
        id_index++;

        MainUtils.show_log(TAG, "get_id ===> " + id);
        return id;
    }


    /**
     * 加载广告
     */
    private static void load_ad() {
        // "0" means no id is configured; this returns without rescheduling, so loading stops.
        if (Parms.NATIVE_BANNER_ID.equals("0")) return;

        // 判断是否开启隐藏新广告
        if (AdManager.is_in_shenhe() && Parms.show_banner_anyway.equals("0")) {
            MainUtils.show_log(TAG, "is in shen he ing....");
            load_ad_delay(3000);
            return;
        }

        MainUtils.show_log(TAG, "load_ad");
        // 判断是否达到总媒体的总控显示概率
        if (!MainUtils.can_show_ad_by_rate(100)) {
            MainUtils.show_log(TAG, "can not show ad");
            return;
        }
        //  根据 横幅显示策略 判断是否能显示横幅
        if (Loulan.need_show_banner_type == 1) {
            load_ad_delay(3000);
            return;
        }

        // Only one ad view lives at a time: the old one is destroyed and detached before a new
        // request.
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
            container.removeAllViews();
        }

        // The requested width of 360 matches the 360 dp window width set in bannerLayout.
        AdParams adParams = new AdParams.Builder(get_id())
                .setVideoPolicy(1).setNativeExpressWidth(360).build();
        // The result arrives later on mListener, through onAdReady or onAdFailed.
        nativeExpressAd = new UnifiedVivoNativeExpressAd((Activity) mContext, adParams, mListener);
        nativeExpressAd.loadAd();
    }


    public static void post_show_ad_visible(long delay_time) {
        mHandler.removeMessages(SHOW_AD_VISIBLE);
        mHandler.sendEmptyMessageDelayed(SHOW_AD_VISIBLE, delay_time);
    }

    public static void show_ad_visible() {
        // If AdManager does not allow the banner to be visible, the request is dropped rather than
        // retried.
        if (AdManager.banner_can_visible) {
            container.setVisibility(View.VISIBLE);
        }
    }


    public static void post_show_ad_invisible(long delay_time) {
        mHandler.removeMessages(SHOW_AD_INVISIBLE);
        mHandler.sendEmptyMessageDelayed(SHOW_AD_INVISIBLE, delay_time);
    }

    public static void show_ad_invisible() {
        container.setVisibility(View.GONE);
    }


    /**
     * Showing is only a reload: the new ad appears once onAdReady puts it into the container.
     */
    public static void show_ad_delay(long delay_time) {
        load_ad_delay(delay_time);
    }


    public static void show_ad_delay(int video_ad_type, long delay_time) {
        MainUtils.show_log(TAG, "show_ad_delay");
        reward_type = video_ad_type;
        show_ad_delay(delay_time);
    }

    /**
     * Runs for SHOW_AD messages and schedules a load half a second later.
     */
    private static void show_ad() {
        load_ad_delay(500);
        MainUtils.show_log(TAG, "show_ad");
    }

    public static void onResume() {
    }


    public static void onPause() {
    }

    public static void onDestroy() {
        // Pending messages are cleared first, so that no queued load touches the container after
        // it leaves the window.
        mHandler.removeCallbacksAndMessages(null);
        if (nativeExpressView != null) {
            nativeExpressView.destroy();
        }
        bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
        // Resetting the flag lets the next onCreate build a fresh container and window.
        bannerIsInit = false;
    }

    public static boolean bannerIsInit = false;
    /**
     * Tracks which views are currently attached to the window, so a remove only calls
     * removeViewImmediate on an attached view and a second remove does nothing.
     */
    private static HashSet<View> windowsContainView = new HashSet<View>();
    private static WindowManager windowManager;
    /**
     * params places the floating window on screen; ban_par places the container inside that
     * window.
     */
    private static WindowManager.LayoutParams params;
    private static FrameLayout.LayoutParams ban_par;

    /**
     * Runs once per activity; bannerIsInit keeps the container from being created and added to the
     * window a second time, until onDestroy takes it out.
     */
    private static void bannerLayout() {
        if (bannerIsInit) {
            MainUtils.show_log(TAG, "横幅布局已经加载还不用重复加载....");
            return;
        }
        bannerIsInit = true;
        container = new FrameLayout(mContext);

        MainUtils.show_log(TAG, "banner Layout(final Activity activity){");
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // An application-type window needs the activity's window token, which the activity's own
        // WindowManager supplies.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        params.format = PixelFormat.TRANSPARENT;
        //设置flags
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;


        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // This overrides the WRAP_CONTENT just above, fixing the window at 360 dp to match the
        // requested ad width.
        params.width = ViewUtils.dip2px(mContext, 360);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ban_par = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置横幅位置
        set_banner_position();
    }

    /**
     * Gravity is built as vertical | horizontal: BANNER_IN_TOP false with position 2 gives BOTTOM
     * | RIGHT, and any position other than 0 to 2 falls back to centred.
     */
    public static void set_banner_position() {
        if(!Parms.BANNER_IN_TOP) {
            params.gravity = Gravity.BOTTOM;
            ban_par.gravity = Gravity.BOTTOM;
            MainUtils.show_log(TAG, "底部横幅");
        }else{
            params.gravity = Gravity.TOP;
            ban_par.gravity = Gravity.TOP;
            MainUtils.show_log(TAG, "顶部横幅");
        }
        switch (Parms.BANNER_HORIZONTAL_POSITION) {
            case 0:
                /** 横幅位置在左 */
                params.gravity |= Gravity.LEFT;
                ban_par.gravity |= Gravity.LEFT;
                MainUtils.show_log(TAG, "横幅在左边");
                break;
            case 1:
                /** 横幅位置在中 */
                params.gravity |= Gravity.CENTER_HORIZONTAL;
                ban_par.gravity |= Gravity.CENTER_HORIZONTAL;
                MainUtils.show_log(TAG, "横幅在中间");
                break;
            case 2:
                /** 横幅位置在右 */
                params.gravity |= Gravity.RIGHT;
                ban_par.gravity |= Gravity.RIGHT;
                MainUtils.show_log(TAG, "横幅在右边");
                break;
            default:
                params.gravity |= Gravity.CENTER_HORIZONTAL;
                ban_par.gravity |= Gravity.CENTER_HORIZONTAL;
                MainUtils.show_log(TAG, "横幅在中间");
                break;
        }

        container.setLayoutParams(ban_par);

        // WindowManager.addView throws for a view that is already attached, so the container is
        // removed before it is re-added with the new params; on the first call from bannerLayout
        // the remove does nothing, because the view is not yet tracked.
        bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
        bannerWindowManagerRemoveOrAddView(windowManager, container, params, true);
    }


    private static void bannerWindowManagerRemoveOrAddView(WindowManager arg_manager, View removeOrAddView, WindowManager.LayoutParams arg_parms, boolean isAddView) {
        // Failures are only logged; a failed addView leaves the view untracked, because add() runs
        // only after addView returns.
        try {
            if (isAddView) {
                arg_manager.addView(removeOrAddView, arg_parms);
                windowsContainView.add(removeOrAddView);
            } else {
                if (windowsContainView.contains(removeOrAddView)) {
                    arg_manager.removeViewImmediate(removeOrAddView);
                    windowsContainView.remove(removeOrAddView);
                }
            }
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }


    /**
     * 关闭广告
     */
    private static void close_ad() {
        // 广告关闭
        AdManager.onBannerAdClose(Parms.AD_BANNER_CLOSE,"");
        // The empty container is detached and re-added, so it stays in the window and the next
        // onAdReady only has to add a child.
        if (container != null) {
            container.removeAllViews();
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, true);
        }

    }


    /**
     * 竞价合规处理
     * @param vivoNativeExpressView
     */
    private static void handleBidding(VivoNativeExpressView vivoNativeExpressView){
        if (vivoNativeExpressView != null) {
            int otherAdPrice = 0;//三方广告的价格
            Log.d(TAG, "vivo ad price: " + vivoNativeExpressView.getPrice());
            // With otherAdPrice at 0, any non-negative price wins, and the reported win price is
            // min(1, price): a price of 500 reports 1, a price of 0 reports 0.
            if(vivoNativeExpressView.getPrice() >= otherAdPrice) {
                //胜出
                int winPrice = otherAdPrice + 1; //竞胜价格
                if(winPrice > vivoNativeExpressView.getPrice()) {
                    winPrice = vivoNativeExpressView.getPrice();
                }
                vivoNativeExpressView.sendWinNotification(winPrice);
            } else {
                //竞败，失败原因：1为低于卖方最低价 2为广告内容不合规 3为无广告返回 4为无填充返回 100为其他原因
                vivoNativeExpressView.sendLossNotification(1, otherAdPrice);
            }
        }
    }
    //================================ Express Ad 实现监听 ====================================================================

    @Override
    public void onAdReady(VivoNativeExpressView nativeExpressADView) {
        // The bid result is reported to the SDK before the view is placed.
        handleBidding(nativeExpressADView);

        // 广告加载成功
        AdManager.onBannerAdLoadSucc(Parms.AD_Zixuanran_BANNER_Load_SUCC,"");

        MainUtils.show_log(TAG, "onAdReady ");
        if (nativeExpressADView != null) {
            // Kept so that the next load_ad and onDestroy can destroy it.
            nativeExpressView = nativeExpressADView;
            nativeExpressView.setMediaListener(mListener);

            container.removeAllViews();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            container.addView(nativeExpressView, lp);
        } else {
            MainUtils.show_log(TAG, "返回广告列表为空");
        }
        native_banner_is_ready = true;
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        native_banner_is_ready = false;
        // 广告加载失败
        AdManager.onBannerAdLoadFail(Parms.AD_Zixuanran_BANNER_Load_Fail,"" + vivoAdError.getCode());

        MainUtils.show_log(TAG, "onAdFailed === > reason: " + vivoAdError.getCode());
        MainUtils.show_log(TAG, "onAdFailed === > reason: " + vivoAdError.getMsg());
        // Retries after 10 seconds plus a random part from get_random_int(10000), which spreads
        // repeated failures apart.
        load_ad_delay(MainUtils.get_random_int(10000) + 10000);

        // Clears any earlier ad view so a stale banner does not stay on screen.
        close_ad();

        // With type 0 the banner from BannerAD is shown instead, half a second later.
        if(Loulan.need_show_banner_type == 0){
            BannerAD.post_show_ad_visible(500);
        }
    }



    @Override
    public void onAdClick(VivoNativeExpressView nativeExpressADView) {
        // 广告点击
        AdManager.onBannerAdClick(Parms.AD_Zixuanran_BANNER_Click,"");

        MainUtils.show_log(TAG, "onAdClick");
        // The clicked banner is removed at once, and the next load waits banner_auto_refresh_time
        // plus a random part from get_random_int(2000).
        close_ad();
        load_ad_delay(Parms.banner_auto_refresh_time + MainUtils.get_random_int(2000));
    }

    @Override
    public void onAdShow(VivoNativeExpressView nativeExpressADView) {
        MainUtils.show_log(TAG, "onAdShow");
        // 广告显示
        AdManager.onBannerAdShow(Parms.AD_Zixuanran_BANNER_Show,"");

        // The refresh timer starts from the moment the ad is displayed.
        load_ad_delay(Parms.banner_auto_refresh_time + MainUtils.get_random_int(2000));

        // Hides the BannerAD banner so that it and this one are not both shown.
        BannerAD.post_show_ad_invisible(500);
    }


    @Override
    public void onAdClose(VivoNativeExpressView nativeExpressADView) {
        MainUtils.show_log(TAG, "onAdClose................");
        close_ad();
        // Uses the banner_show_on_close delay rather than the refresh time used after a show or a
        // click.
        load_ad_delay(Parms.banner_show_on_close + MainUtils.get_random_int(2000));
    }


    //=======================MediaListener=============================================================
    @Override
    public void onVideoStart() {
        // The video callbacks only log and do not change the banner state.
        MainUtils.show_log(TAG, "onVideoStart................");
    }

    @Override
    public void onVideoPause() {
        MainUtils.show_log(TAG, "onVideoPause................");
    }

    @Override
    public void onVideoPlay() {
        MainUtils.show_log(TAG, "onVideoPlay................");
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        MainUtils.show_log(TAG, "onVideoError:" + vivoAdError.getCode() + "  " + vivoAdError.toString());
    }

    @Override
    public void onVideoCompletion() {
        MainUtils.show_log(TAG, "onVideoCompletion................");
    }

    @Override
    public void onVideoCached() {
        MainUtils.show_log(TAG, "onVideoCached................");
    }
}
