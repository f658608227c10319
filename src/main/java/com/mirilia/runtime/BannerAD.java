/*
 * Manages one vivo banner ad shown in its own application window above the activity, with all
 * state held in static fields. onCreate builds a FrameLayout container and its window parameters,
 * then schedules the first load. Loads, shows and hides all pass through one Handler as LOAD_AD,
 * AD_VISIBLE and AD_INVISIBLE messages, and each message type is kept to at most one pending copy.
 * The SDK callbacks on the shared listener feed back into that loop: a ready ad is added to the
 * container and shown, and a show, failure or close schedules the next load. AdManager and Parms
 * flags decide whether showing is allowed.
 */
package com.mirilia.runtime;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.loulan.game.api.Loulan;
import com.mirilia.utils.AdManager;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;
import com.mirilia.utils.ViewUtils;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.HashSet;

public class BannerAD implements UnifiedVivoBannerAdListener {

    private static final String ADTAG = "BannerAD";
    private static boolean bannerIsInit = false;                        //banner是否已经初始化
    /**
     * Set true only by onAdReady and false by onAdFailed and onAdClose; show_ad_visible keeps
     * retrying while it is false.
     */
    private static boolean can_show_ad = false;                        //

    private static UnifiedVivoBannerAd mVivoBanner;
    private static BannerAD mListener;
    private static Context mContext;
    private static FrameLayout mAdContainer;

    private static FrameLayout.LayoutParams ban_par;                    //banner 父容器
    private static WindowManager.LayoutParams params;                   //banner 自身
    private static WindowManager windowManager;
    /**
     * Views currently attached to the window manager, so removal skips views that were never
     * added, since WindowManager.removeView throws for those.
     */
    private static HashSet<View> windowsContainView = new HashSet<>();  //banner的父容器列表

    private static final int LOAD_AD = 0;
    private static final int AD_VISIBLE = 1;
    private static final int AD_INVISIBLE = 2;
    private static String[] id_list;

    /**
     * Records whether the banner was last shown or hidden, so onResume can restore that state.
     */
    public static boolean isvisible = false;                    //广告是否是可视

    private static ImageView my_close_img;

    /**
     * Built with the looper of the thread that first initialises this class, so every load, show
     * and hide runs on that thread in message order.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_AD:
                    load_ad();
                    break;
                case AD_VISIBLE:
                    show_ad_visible();
                    break;
                case AD_INVISIBLE:
                    show_ad_invisible();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Applies immersive fullscreen flags to the decor view of mContext, which must be an Activity;
     * below KitKat nothing is changed.
     */
    public static void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        ((Activity) mContext).getWindow().getDecorView().setSystemUiVisibility(flag);

    }


    private static int id_index = 0;
    /**
     * Rotates through the comma-separated ids in Parms.BANNER_POS_ID, one per request: with "a,b"
     * successive calls give a, b, a, b. The list is split once and cached, so later changes to
     * BANNER_POS_ID are not seen.
     */
    private static String get_id() {
        if(id_list == null) {
            id_list = Parms.BANNER_POS_ID.split(",");
            MainUtils.show_log(ADTAG, "get_id ===> id_list is null");
        }
        String result = id_list[id_index % id_list.length];
        id_index ++;
        MainUtils.show_log(ADTAG, "get_id ===> " + result);
        return result;
    }

    /**
     * 启动
     * @param mMainActivity
     */
    public static void onCreate(Context mMainActivity) {
        BannerAD.mContext = mMainActivity;
        init();
    }

    /**
     * 显示自己
     */
    public static void onResume() {
        // Each branch ends in the saved state: a visible banner is hidden and then shown, which
        // re-adds its window, while a hidden one is shown and then hidden so it stays hidden.
        if (isvisible) {
            show_ad_invisible();
            show_ad_visible();
        } else { //隐藏广告的情况需要是重启界面不改变可视状态
            show_ad_visible();
            show_ad_invisible();
        }

    }

    public static void onPause() {
    }

    /**
     * Destroys the ad and drops all pending messages so nothing reloads it. It then detaches the
     * window and clears bannerIsInit so the next onCreate rebuilds the layout.
     */
    public static void onDestroy() {
        BannerAD.closeAD();             //关闭自己
        mHandler.removeCallbacksAndMessages(null);
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, false);
        bannerIsInit = false;
    }

    private static void init() {
        mListener = new BannerAD();
        BannerAD.bannerLayout();
        // The first ad request waits 5 s after startup.
        load_ad_delay(5000);
    }

    public static void load_ad_delay(long delay_time) {

        // Removing any queued load first keeps at most one pending, and each call restarts the
        // wait, so a later call with a shorter delay wins.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }
    private static void show_ad_visible() {
        MainUtils.show_log(ADTAG, "show_ad_visible");
        //原生banner展示中时，隐藏横幅
        if (NativeModelBannerAd.native_banner_is_ready && Loulan.need_show_banner_type != 1) {
            post_show_ad_visible(2000);
            post_show_ad_invisible(50);
            return;
        }
        if(!can_show_ad || !AdManager.banner_can_visible) {
            post_show_ad_visible(2000);
            return;
        }

        if (AdManager.inter_ad_has_showed) {
            post_show_ad_visible(2000);
            return;
        }

        //关闭一定数量后，banner将不再可视
        if(Parms.BANNER_CLOSE_COUNT > 3 && Parms.BANNER_CLOSE_LIMITE.equals("1")) {
            return;
        }

        if (Parms.launchPause) {
            //暂停中，延迟显示自己
            post_show_ad_visible(1000);
            return;
        }

        if (mAdContainer != null) {
            isvisible = true;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度包裹内容
            // Removing before adding applies the new height and avoids adding the container twice,
            // which WindowManager would reject.
            bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, false);
            bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, true);
            mAdContainer.setVisibility(View.VISIBLE);
        }
    }

    public static void post_show_ad_visible(long delay_time){
        mHandler.removeMessages(AD_VISIBLE);
        mHandler.sendEmptyMessageDelayed(AD_VISIBLE, delay_time);
    }

    /**
     * Collapses the container to zero height and detaches its window. While Parms.launchPause is
     * set, the hide is retried every 2 s instead.
     */
    private static void show_ad_invisible() {
        MainUtils.show_log(ADTAG, "show_ad_invisible");
        if (mAdContainer != null) {
            if (Parms.launchPause) {
                post_show_ad_invisible(2000);
                return;
            }
            isvisible = false;
            mAdContainer.setVisibility(View.GONE);
            params.height = 0;
            bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, false);
        }
    }

    public static void post_show_ad_invisible(long delay_time){
        // A hide also cancels any queued show, so a show posted earlier cannot undo it.
        mHandler.removeMessages(AD_VISIBLE);
        mHandler.removeMessages(AD_INVISIBLE);
        mHandler.sendEmptyMessageDelayed(AD_INVISIBLE, delay_time);
    }
    private static void load_ad() {
        displayAD();
    }

    private static void closeAD() {
        // Clears every child of the container, including the previous banner view. mAdContainer
        // must already have been built by bannerLayout.
        mAdContainer.removeAllViews();
        if (mVivoBanner != null) {
            mVivoBanner.destroy();
        }

    }

    /**
     * Each request takes the next rotated id and asks the SDK to refresh every 30 s.
     */
    private static AdParams initAdParams() {
        AdParams.Builder builder = new AdParams.Builder(get_id());
        builder.setRefreshIntervalSeconds(30);
        return builder.build();
    }

    /*
    创建展示广告
     */
    private static void displayAD() {
        // A position id of "0" disables banners, and no further load is scheduled from here.
        if (Parms.BANNER_POS_ID.equals("0")) {
            return;
        }
        //审核ing的情况不加载banner
        if((AdManager.is_in_shenhe() && Parms.show_banner_anyway.equals("0"))) {
            MainUtils.show_log(ADTAG, "is in shen he ing....");
            load_ad_delay(3000);
            return;
        }

        //原生banner展示中时，延迟加载横幅
        if (Loulan.need_show_banner_type != 1 && (NativeModelBannerAd.native_banner_is_ready || Loulan.need_show_banner_type == 2)) {
            load_ad_delay(2000);
            return;
        }

        closeAD();  //关闭自己的展示广告

        // mContext must be an Activity, and the result arrives through the shared mListener
        // callbacks.
        mVivoBanner = new UnifiedVivoBannerAd((Activity) mContext, initAdParams(), mListener);
        mVivoBanner.loadAd();

    }


    private static void init_close_img(){
        // Loads the close icon once from the asset named by Parms.my_close_img_name, at 30 by 30
        // in the top-right corner. If opening fails, a blank ImageView stands in so later add and
        // remove calls still have a view.
        if(my_close_img == null) {
            try{
                my_close_img = ViewUtils.getImageView(mContext, mContext.getAssets().open(Parms.my_close_img_name),
                30, 30, Gravity.RIGHT|Gravity.TOP, new int[]{0,0,0,0}, null);
            }catch (Exception e){
                my_close_img = new ImageView(mContext);
                e.printStackTrace();
            }
        }
    }
    private static void add_close_img(){
        init_close_img();
        // Removing first keeps the icon from being added to the container twice.
        remove_close_img();
        mAdContainer.addView(my_close_img);
    }
    private static void remove_close_img(){
        init_close_img();
        mAdContainer.removeView(my_close_img);
    }
    private static void bannerLayout() {
        // This guard makes the layout build once per onCreate/onDestroy cycle.
        if (bannerIsInit) {
            MainUtils.show_log(ADTAG, "横幅布局已经加载还不用重复加载....");
            return;
        }
        bannerIsInit = true;
        mAdContainer = new FrameLayout(mContext);
        ////////////////////////////////////////////////////

        MainUtils.show_log(ADTAG, "banner Layout(final Activity activity){");
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        int phone_width = windowManager.getDefaultDisplay().getWidth();
        int phone_height = windowManager.getDefaultDisplay().getHeight();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;     //高度包裹内容
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE               // 不能获得焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL              //区域之外的触摸传给下层窗口
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN              //布局在整个屏幕内
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR               //避开装饰区域
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;         //透明状态栏
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;        //顶部 横轴居中
        ban_par = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        ban_par.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The width is the shorter screen side, so the banner keeps its portrait width in
        // landscape: on a 2340 by 1080 landscape screen both widths become 1080.
        if (phone_height < phone_width) {
            ban_par.width = phone_height;
            params.width = phone_height;
        } else {
            ban_par.width = phone_width;
            params.width = phone_width;
        }
        // set_banner_position replaces the top-centre gravity set above and attaches the window.
        // show_ad_invisible then hides it so nothing shows until an ad is ready.
        set_banner_position();

        show_ad_invisible();

    }

    public static void set_banner_position() {
        // The vertical edge comes from Parms.BANNER_IN_TOP. For the horizontal position, 0 means
        // left, 2 means right and any other value means centre, applied to both the window and the
        // container gravity.
        if (!Parms.BANNER_IN_TOP) {
            params.gravity = Gravity.BOTTOM;
            ban_par.gravity = Gravity.BOTTOM;

            MainUtils.show_log(ADTAG, "底部横幅");
        } else {
            params.gravity = Gravity.TOP;
            ban_par.gravity = Gravity.TOP;
            MainUtils.show_log(ADTAG, "顶部横幅");
        }
        switch (Parms.BANNER_HORIZONTAL_POSITION) {    //横向位置
            case 0:
                params.gravity |= Gravity.LEFT;
                ban_par.gravity |= Gravity.LEFT;
                MainUtils.show_log(ADTAG, "横幅在左边");
                break;
            case 2:
                params.gravity |= Gravity.RIGHT;
                ban_par.gravity |= Gravity.RIGHT;
                MainUtils.show_log(ADTAG, "横幅在右边");
                break;
            default :
                params.gravity |= Gravity.CENTER_HORIZONTAL;
                ban_par.gravity |= Gravity.CENTER_HORIZONTAL;
                MainUtils.show_log(ADTAG, "横幅在中间");
                break;
        }

        // Needs bannerLayout to have run, since params, ban_par and mAdContainer are null before
        // it. The window is re-added to apply the new gravity even if the banner was hidden.
        mAdContainer.setLayoutParams(ban_par);
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, false);
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, true);

    }

    private static void bannerWindowManagerRemoveOrAddView(WindowManager arg_manager, View removeOrAddView, WindowManager.LayoutParams arg_parms, boolean isAddView) {
        try {
            if (isAddView) {
                arg_manager.addView(removeOrAddView, arg_parms);
                windowsContainView.add(removeOrAddView);
            } else {
                // Removal only touches views recorded by a successful add. Any exception in either
                // branch is logged and swallowed, and a failed add is not recorded.
                if (windowsContainView.contains(removeOrAddView)) {
                    arg_manager.updateViewLayout(removeOrAddView, arg_parms);
                    arg_manager.removeView(removeOrAddView);
                    windowsContainView.remove(removeOrAddView);
                }
            }
        } catch (Exception e) {
            MainUtils.showExceptionLog(ADTAG, e);
            e.printStackTrace();
        }
    }

    /**
     * 广告展示时的回调
     */
    @Override
    public void onAdShow() {
        MainUtils.show_log(ADTAG, "onAdShow");

        AdManager.onBannerAdShow(Parms.AD_Normal_BANNER_Show, "");

        //banner刷新时间增加随机性
        load_ad_delay(Parms.banner_auto_refresh_time + MainUtils.get_random_int(2000));

    }

    /**
     * 广告加载失败时，该回调会返回相关错误码和错误
     *
     * @param vivoAdError
     */
    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        // Marks the banner as not showable, so show_ad_visible keeps deferring until a later load
        // succeeds.
        can_show_ad = false;
        AdManager.onBannerAdLoadFail(Parms.AD_Normal_BANNER_Load_Fail, vivoAdError.getMsg() + vivoAdError.getCode());
        MainUtils.show_log(ADTAG, "onAdFailed ==> reason: " + vivoAdError.getMsg());
        MainUtils.show_log(ADTAG, "onAdFailed ==> reason: " + vivoAdError.getCode());
        //广告加载失败尝试重新加载
        load_ad_delay(MainUtils.get_random_int(10000) + 10000);

    }

    /**
     * 广告素材准备完毕，该请求有效，此时开发者可以展示广告
     *
     * @param bannerView 当广告返回的是模版广告，则bannerView存在，否则为null
     */
    @Override
    public void onAdReady(View bannerView) {
        AdManager.onBannerAdLoadSucc(Parms.AD_Normal_BANNER_Load_SUCC, "");
        can_show_ad = true;
        MainUtils.show_log(ADTAG, "onAdReady has view");                                  //加载成功banner时设定加载时间
        // The next refresh is scheduled here, so a refresh happens even if onAdShow never fires.
        load_ad_delay(Parms.banner_auto_refresh_time + MainUtils.get_random_int(1000));
        /**
         * 模版广告添加
         */
        if (bannerView != null) {
            // Template views are added with the container layout params; without a view, only the
            // 500 ms show is posted.
            mAdContainer.addView(bannerView, ban_par);
        }
        post_show_ad_visible(500);
    }

    /**
     * 广告点击时的回调
     */
    @Override
    public void onAdClick() {
        AdManager.onBannerAdClick(Parms.AD_Normal_BANNER_Click, "");
        MainUtils.show_log(ADTAG, "onAdClick");
        // A click hides the banner at once instead of posting a message.
        show_ad_invisible();
    }

    /**
     * 代表该广告视图被关闭
     */
    @Override
    public void onAdClose() {
        can_show_ad = false;
        MainUtils.show_log(ADTAG, "onAdClosed");
        AdManager.onBannerAdClose(Parms.AD_BANNER_CLOSE, "");
        show_ad_invisible();
        load_ad_delay(Parms.banner_show_on_close + MainUtils.get_random_int(1000));       //广告被关闭时刷新加载 时间控制
        //统计关闭次数，关闭数大于三且开启限制时不再显示banner
        Parms.BANNER_CLOSE_COUNT ++;
    }
}
