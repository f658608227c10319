/*
 * Loads one native express interstitial through the vivo ad SDK, keeps it until a show is
 * requested, then puts it in a FrameLayout that sits in its own application window centred over
 * the activity. Every load, show and close goes through a static Handler: each public entry point
 * drops any pending message of its own kind before posting a delayed one, so only the latest
 * request of each kind runs. A single listener instance takes the SDK callbacks, which set
 * ad_is_ready and loaded_nativeExpressView for the show path to read. onCreate must run first with
 * an Activity, because load_ad casts mContext to Activity and bannerLayout adds the window.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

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

public class NativeModelInterAd
        implements UnifiedVivoNativeExpressAdListener, MediaListener {
    private static final String TAG = "NativeModelInterAd";
    public static Context mContext;
    private static NativeModelInterAd mListener;
    /**
     * Set only by SDK callbacks, and cleared when a load starts or a shown view is destroyed;
     * show_ad reads it to decide between showing and reporting a failure.
     */
    public static boolean ad_is_ready = false;

    private static int reward_type = -1;

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int CLOSE_AD = 2;
    /**
     * Bound to the looper of the thread that first initialises this class, so every load, show and
     * close runs on that thread.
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
                case CLOSE_AD:
                    close_ad();
                    break;
            }
        }
    };


    /**
     * Stores the context and attaches the window container; the first load request follows two
     * seconds later.
     */
    public static void onCreate(Context c) {
        mContext = c;
        init();
    }

    private static void init() {
        mListener = new NativeModelInterAd();
        bannerLayout();
        load_ad_delay(2 * 1000);
    }

    /**
     * Any pending load is replaced, so a burst of calls leads to one load after the last delay.
     */
    public static void load_ad_delay(long load_ad_delay) {
        MainUtils.show_log(TAG, "load_ad_delay");
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, load_ad_delay);
    }

    private static UnifiedVivoNativeExpressAd nativeExpressAd;

    /**
     * The flag is cleared before the early returns, so a show made while a load is skipped or
     * still running reports a failure.
     */
    private static void load_ad() {
        MainUtils.show_log(TAG, "load_ad");
        ad_is_ready = false;
        // A position id of "0" turns the ad off.
        if (Parms.NATIVE_INTER_POS_ID.equals("0")) {
            return;
        }
        MainUtils.show_log(TAG, "load_ad");

        if (!MainUtils.can_show_ad_by_rate(100)) {
            MainUtils.show_log(TAG, "can not show ad");
            return;
        }
        AdParams.Builder adParamsBuild = new  AdParams.Builder(get_id());
        adParamsBuild.setVideoPolicy(1);
        // Each load builds a new ad object with the next id from get_id, and results come back to
        // the mListener callbacks.
        nativeExpressAd = new UnifiedVivoNativeExpressAd((Activity) mContext, adParamsBuild.build(), mListener);
        nativeExpressAd.loadAd();
    }

    private static String[] id_list;
    private static int id_index = 0;

    /**
     * Cycles through the comma-separated ids in turn: with "a,b" the calls return a, b, a, b. The
     * list is split once and kept, so later changes to Parms.NATIVE_INTER_POS_ID are not seen
     * here.
     */
    private static String get_id() {
        if (id_list == null) {
            id_list = Parms.NATIVE_INTER_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }
        String tmp_pos_id = id_list[id_index % id_list.length];
        id_index++;
        MainUtils.show_log(TAG, "get_id ===> " + tmp_pos_id);
        return tmp_pos_id;
    }

    public static void show_ad_delay(long show_ad_delay) {
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD, show_ad_delay);
    }

    /**
     * Stores video_ad_type in reward_type and then posts the show like the other overload.
     */
    public static void show_ad_delay(int video_ad_type, long show_ad_delay) {
        MainUtils.show_log(TAG, "show_ad_delay");
        reward_type = video_ad_type;
        show_ad_delay(show_ad_delay);
    }

    private static void show_ad() {
        MainUtils.show_log(TAG, "show_ad");
        // With this flag set, the request goes to NativeModelInterAdManger and its own ad
        // instances, not to the ad held here.
        if (AdManager.show_inter_liantan) {
            MainUtils.show_log(TAG, "show_inter_liantan");
            NativeModelInterAdManger.show_ad();
        } else if (ad_is_ready) {
            show_ad_visible();
        } else {
            // Reports the failure and asks for a new load half a second later, so a later show can
            // succeed.
            AdManager.onInterAdShowFail(Parms.AD_INTER_SHOW_FAIL, "");
            load_ad_delay(500);
        }
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    /**
     * Drops every pending message and detaches the container; clearing bannerIsInit lets a later
     * onCreate build a new container.
     */
    public static void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
        bannerIsInit = false;
    }

    private static FrameLayout container;

    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;

    public static boolean bannerIsInit = false;
    private static FrameLayout.LayoutParams ban_par;

    /**
     * Adds the empty container to the window once. Later shows reuse it. bannerIsInit makes
     * repeated calls no-ops until onDestroy takes the container out of the activity's window.
     */
    private static void bannerLayout() {
        if (bannerIsInit) {
            MainUtils.show_log(TAG, "\u6a2a\u5e45\u5e03\u5c40\u5df2\u7ecf\u52a0\u8f7d\u8fd8\u4e0d\u7528\u91cd\u590d\u52a0\u8f7d....");
            return;
        }
        bannerIsInit = true;
        container = new FrameLayout(mContext);
        MainUtils.show_log(TAG, "banner Layout(final Activity activity){");
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;

        // NOT_FOCUSABLE keeps key input on the activity, and NOT_TOUCH_MODAL passes touches
        // outside the ad window to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        params.gravity = Gravity.CENTER;

        // 窗口的宽和高
        params.width = ViewUtils.dip2px(mContext, 360f);
        // The window is 360 dp wide, and its height follows the ad view.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ban_par = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        ban_par.gravity = Gravity.CENTER;
        container.setLayoutParams(ban_par);
        bannerWindowManagerRemoveOrAddView(windowManager, container, params, true);
    }

    private static HashSet<View> windowsContainView = new HashSet<View>();

    /**
     * The add or remove always goes through the static windowManager field, not arg_manager.
     * Exceptions, such as removing a view that is not attached, are logged and swallowed, so
     * callers can remove before adding without first checking whether the view is attached.
     */
    private static void bannerWindowManagerRemoveOrAddView(
            WindowManager arg_manager, View removeOrAddView, WindowManager.LayoutParams arg_parms, boolean isAddView) {
        try {
            if (isAddView) {
                windowManager.addView(removeOrAddView, arg_parms);
                windowsContainView.add(removeOrAddView);
            } else {
                windowManager.removeViewImmediate(removeOrAddView);
                windowsContainView.remove(removeOrAddView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MainUtils.showExceptionLog(TAG, e);
        }
    }


    /**
     * Replaces any pending close with one after the given delay.
     */
    public static void post_close_ad(long post_close_ad_delay) {
        mHandler.removeMessages(CLOSE_AD);
        mHandler.sendEmptyMessageDelayed(CLOSE_AD, post_close_ad_delay);
    }

    /**
     * Starts a reload before any teardown, then detaches and empties the container and destroys
     * the shown view, and finally reports the close.
     */
    private static void close_ad() {
        load_ad_delay(500);
        if (container != null) {
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

        if (nativeExpressView != null) {
            nativeExpressView.destroy();
            // The destroyed view is not shown again: a show before the next load reports a failure.
            ad_is_ready = false;
            container.removeAllViews();
        }

        AdManager.onInterAdClose(Parms.AD_INTER_CLOSE, "");
    }


    private static VivoNativeExpressView nativeExpressView;

    public static void add_close_btn(ViewGroup parent_view) {
    }

    static VivoNativeExpressView loaded_nativeExpressView = null;
    static VivoNativeExpressView tmp_nativeExpressView2 = null;

    /**
     * Reports bid results to the SDK with a floor of 0. A price at or above the floor wins at the
     * lower of floor + 1 and the price: a price of 500 sends a win at 1, and a price of 0 sends a
     * win at 0. Only a negative price takes the loss branch.
     */
    private static void handleBidding(VivoNativeExpressView nativeExpressView) {
        if (nativeExpressView != null) {
            // 媒体底价
            int outBidPrice = 0;
            Log.d(TAG, "vivo ad price: " + nativeExpressView.getPrice());
            // 媒体竟价
            if (nativeExpressView.getPrice() >= outBidPrice) {
                int secondPrice = outBidPrice + 1;
                if (secondPrice > nativeExpressView.getPrice()) {
                    secondPrice = nativeExpressView.getPrice();
                }
                // 竞胜
                nativeExpressView.sendWinNotification(secondPrice);
            } else {
                //竞价失败
                nativeExpressView.sendLossNotification(1, outBidPrice);
            }
        }
    }


    /**
     * Shows the view kept from the last onAdReady, and sends a bid result each time. With no
     * loaded view it does nothing and reports nothing. It does not check ad_is_ready itself;
     * show_ad does that.
     */
    public static void show_ad_visible() {
        nativeExpressView = loaded_nativeExpressView;
        handleBidding(nativeExpressView);

        if (nativeExpressView != null) {
            // The view stays hidden while it is added and the window is re-attached, and becomes
            // visible only at the end.
            nativeExpressView.setVisibility(View.GONE);
            //推荐在onAdReady成功后调用，设置视频播放监听
            nativeExpressView.setMediaListener(mListener);

            container.removeAllViews();

            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            par.gravity = Gravity.CENTER;
            container.addView(nativeExpressView, par);
            add_close_btn(container);
            // re-attach so the window is brought to the front
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, true);
            nativeExpressView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keeps the loaded view for show_ad_visible and tells AdManager whether the load succeeded.
     */
    @Override
    public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
        MainUtils.show_log(TAG,"onAdReady ");
        if (vivoNativeExpressView != null)
        {
            ad_is_ready = true;
            loaded_nativeExpressView = vivoNativeExpressView;
            AdManager.onInterAdLoadSucc(Parms.AD_zixuanran_INTER_Load_succ, "");
        }else
        {
            AdManager.onInterAdLoadFail(Parms.AD_zixuanran_INTER_Load_fail,
                    "ad_list_empty");
            MainUtils.show_log(TAG, "\u8fd4\u56de\u5e7f\u544a\u5217\u8868\u4e3a\u7a7a");
            ad_is_ready = false;
        }
    }

    /**
     * Retries after 2000 ms plus a random part from MainUtils.get_random_int(1000), so repeated
     * failures are spread out.
     */
    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        ad_is_ready = false;
        AdManager.onInterAdLoadFail(Parms.AD_zixuanran_INTER_Load_fail, vivoAdError.getCode() + "");
        MainUtils.show_log(TAG,"onAdFailed === > reason: " + vivoAdError.getCode());
        MainUtils.show_log(TAG,"onAdFailed === > reason: " + vivoAdError.getMsg());
        load_ad_delay(2000 + MainUtils.get_random_int(1000));
    }

    @Override
    public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
        MainUtils.show_log(TAG,"onAdClick");
        // A click closes the ad at once, which also starts the next load, and then reports the
        // click.
        close_ad();
        AdManager.onInterAdClick(Parms.AD_zixuanran_INTER_click, "normal");
    }

    @Override
    public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
        MainUtils.show_log(TAG,"onAdShow");
        AdManager.onInterAdShow(Parms.AD_zixuanran_INTER_show, "");
    }

    @Override
    public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
        MainUtils.show_log(TAG, "onAdClose................");
        // A close from the SDK goes through the same teardown and reload as a posted close.
        close_ad();
    }

    @Override
    public void onVideoStart() {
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
    public void onVideoError(VivoAdError errorMsg) {

        MainUtils.show_log(TAG, "onVideoError:" + errorMsg.getCode() + "  " + errorMsg.toString());
    }

    @Override
    public void onVideoCompletion() {
        MainUtils.show_log(TAG, "onVideoCompletion................");
    }

    @Override
    public void onVideoCached() {
        MainUtils.show_log(TAG, "onVideoCached................");
    }

    private void setSimulateClick(View v, float xBias, float yBias) {
        Log.e("xyz", "setSimulateClick");
    }
}
