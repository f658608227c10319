/*
 * Loads and shows one native-express interstitial in a 360 dp overlay window centred over the
 * activity. onCreate builds and attaches the empty window, then queues the first load. Load, show
 * and close requests made through the *_delay methods and post_close_ad go through one Handler, so
 * a new request replaces a pending one of the same kind. onAdReady stores the view and sets
 * ad_is_ready, and show_ad moves that view into the window. onAdClose or onAdClick run close_ad,
 * which detaches the window and queues the next load 500 ms later.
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

/**
 * One native-express interstitial slot. A loaded ad waits in loaded_nativeExpressView until shown,
 * then is placed in its own centered overlay window. The instance is its own load listener and
 * media listener.
 */
public class NativeModelInterAd_list implements UnifiedVivoNativeExpressAdListener,MediaListener {

    private final String TAG = "NativeModelInterAd_list";
    private final int SHOW_AD = 0;
    private final int LOAD_AD = 1;
    private final int CLOSE_AD = 2;
    private FrameLayout.LayoutParams ban_par;


    /**
     * Set in onCreate, before init builds the window from it; load_ad casts it to Activity, so it
     * must be one.
     */
    public Context mContext;
    /**
     * Set to this instance by init and handed to the SDK as both load listener and media listener.
     */
    private NativeModelInterAd_list mListener;
    private FrameLayout container;
    /**
     * The view now placed in the window; close_ad destroys it.
     */
    private VivoNativeExpressView nativeExpressView;
    private UnifiedVivoNativeExpressAd nativeExpressAd;

    /**
     * Set by onAdReady only for a non-null view and cleared only by show_ad after a show.
     */
    public boolean ad_is_ready = false;
    private int reward_type = -1;

    /**
     * Bound to the looper of the thread that creates the instance, so load_ad, show_ad and
     * close_ad all run on that thread, the same one that adds and removes the window.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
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
                default:
                    break;
            }
        }
    };



    public void onCreate(Context mContext){
        this.mContext = mContext;
        MainUtils.show_log(TAG,"onCreate");
        init();
    }




    private void init() {
        mListener = this;
        // The window is attached first; the first load fires 2000 ms later on the handler.
        bannerLayout();
        load_ad_delay(2000);
    }

    public void load_ad_delay(long delay_time){
        MainUtils.show_log(TAG,"load_ad_delay");
        // Dropping any queued load first keeps at most one pending. Calling again restarts the
        // wait: 2000 ms and then 500 ms a moment later gives one load, about 500 ms after the
        // second call.
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD,delay_time);
    }

    private void load_ad() {
        MainUtils.show_log(TAG,"load_ad");
        // A position id of "0" turns this slot off; nothing is requested and no retry is queued.
        if (Parms.NATIVE_INTER_POS_ID.equals("0")){
            return;
        }
        MainUtils.show_log(TAG,"load_ad");
        // Also stops here, without queuing a retry, whenever MainUtils.can_show_ad_by_rate(100)
        // returns false.
        if (!MainUtils.can_show_ad_by_rate(100)){
            MainUtils.show_log(TAG,"can not show ad");
            return;
        }
        // The position id comes from NativeModelInterAdManger.get_id(), not from this class. Each
        // load builds a new ad object that replaces the previous reference.
        AdParams.Builder builder = new AdParams.Builder(NativeModelInterAdManger.get_id());
        builder.setVideoPolicy(1);

        // The cast throws ClassCastException unless onCreate was given an Activity.
        nativeExpressAd = new UnifiedVivoNativeExpressAd((Activity) mContext, builder.build(), mListener);

        // The result arrives later in onAdReady or onAdFailed.
        nativeExpressAd.loadAd();
    }

    public boolean isAd_is_ready(){
        MainUtils.show_log(TAG,"isAd_is_ready : " + ad_is_ready);
        return ad_is_ready;
    }

    public void show_ad_delay(long delay_time){
        // Same one-pending rule as load_ad_delay: a second call before the first fires replaces
        // it.
        mHandler.removeMessages(SHOW_AD);
        mHandler.sendEmptyMessageDelayed(SHOW_AD,delay_time);
    }

    public void show_ad_delay(int video_ad_type,long delay_time){
        MainUtils.show_log(TAG,"show_ad_delay");
        this.reward_type = video_ad_type;
        show_ad_delay(delay_time);
    }


    private void show_ad() {
        if (ad_is_ready){
            show_ad_visible();
            // Cleared after the view is placed, so a second show before the next onAdReady takes
            // the failure branch.
            ad_is_ready = false;
        }else {
            // The failed show is reported at once; only a load is retried, not the show.
            AdManager.onInterAdShowFail(Parms.AD_INTER_SHOW_FAIL,"");
            //如果没有广告拿到，再次请求预加载
            load_ad_delay(500);
        }

        MainUtils.show_log(TAG,"show_ad");
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {
        // Pending load, show and close messages are dropped first, so none runs after teardown.
        // Then the window is detached if it is still attached.
        mHandler.removeCallbacksAndMessages(null);
        bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
    }



    private  WindowManager windowManager;
    private  WindowManager.LayoutParams params;
    /**
     * Views this instance has added to the window manager. Removal is skipped for any view not in
     * it, because WindowManager throws when asked to remove a view that is not attached.
     */
    private  HashSet<View> windowsContainView = new HashSet<>();
    /**
     * Makes bannerLayout a one-time step per instance; later calls only log and return.
     */
    public boolean bannerIsInit = false;
    private void bannerLayout(){
        if(!bannerIsInit){
            bannerIsInit = true;
        }else{
            MainUtils.show_log(TAG, "横幅布局已经加载还不用重复加载....");
            return;
        }
        container = new FrameLayout(mContext);
        MainUtils.show_log(TAG, "banner Layout(final Activity activity){");
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // An application-type window needs the activity's window token, which the WindowManager of
        // an Activity context supplies.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;

        // Not focusable keeps key input with the activity. Not touch modal lets touches outside
        // this window reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                ;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE; //隐藏导航栏


        // 设置container的gravity
        params.gravity = Gravity.CENTER;

        // 设置窗口的宽高为横幅广告的宽高
        params.width = ViewUtils.dip2px(mContext,360);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ban_par = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ban_par.gravity = Gravity.CENTER;
        container.setLayoutParams(ban_par);
        // The empty container is attached here, at init, before any ad has loaded.
        bannerWindowManagerRemoveOrAddView(windowManager,container, params, true);
    }

    /**
     * Adds go through the windowManager field and removes through arg_manager. Any exception is
     * logged and swallowed, so callers get no failure signal, and a failed add leaves the view out
     * of windowsContainView.
     */
    private  void bannerWindowManagerRemoveOrAddView(WindowManager arg_manager, View removeOrAddView, WindowManager.LayoutParams arg_parms, boolean isAddView) {
        try {
            if(isAddView){
                windowManager.addView(removeOrAddView, arg_parms);
                windowsContainView.add(removeOrAddView);
            }else{
                // Only views recorded by an earlier successful add are removed, so a second
                // remove, as in close_ad followed by onDestroy, does nothing.
                if(windowsContainView.contains(removeOrAddView)){
                    arg_manager.removeViewImmediate(removeOrAddView);
                    windowsContainView.remove(removeOrAddView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MainUtils.showExceptionLog(TAG,e);
        }
    }


    public void post_close_ad(long delay_time){
        mHandler.removeMessages(CLOSE_AD);
        mHandler.sendEmptyMessageDelayed(CLOSE_AD,delay_time);
    }


    private void close_ad(){
        // Runs from onAdClose and onAdClick as well as from a CLOSE_AD message.
        // NativeModelInterAdManger.on_inter_close is called before the window is detached, and the
        // next load is queued for 500 ms later.
        NativeModelInterAdManger.on_inter_close();
        load_ad_delay(500);
        // The window is detached, emptied and hidden; show_ad_visible later re-adds it and makes
        // it visible again.
        if(container != null) {
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        if(nativeExpressView != null){
            nativeExpressView.destroy();
            container.removeAllViews();
        }
        // Reported last, after the teardown steps.
        AdManager.onInterAdClose(Parms.AD_INTER_CLOSE,"");
    }






    // 竞价胜利和失败通知
    private void handleBidding(VivoNativeExpressView vivoNativeExpressView) {
        // Called from show_ad_visible with a view that may be null; nothing is sent then.
        if (vivoNativeExpressView == null) {
            return;
        }
        Log.d(TAG, "vivo ad price: " + vivoNativeExpressView.getPrice()); // 获取ecpm出价

        int otherAdPrice = 0;

        // With otherAdPrice fixed at 0, every non-negative price wins, and the second price sent
        // is 1 capped at the ad's own price: price 250 sends 1, price 0 sends 0. Only a negative
        // price sends the loss notice.
        if (vivoNativeExpressView.getPrice() >= otherAdPrice) { // 需要应用方判断胜出
            int secPrice = otherAdPrice + 1; // 加1分，竞胜状态下的第二名出价
            if (secPrice > vivoNativeExpressView.getPrice()) {
                secPrice = vivoNativeExpressView.getPrice();
            }
            vivoNativeExpressView.sendWinNotification(secPrice);
        } else {
            vivoNativeExpressView.sendLossNotification(1, otherAdPrice);
        }
    }

    private void setSimulateClick(View view, float x, float y) {
        Log.e("xyz","setSimulateClick");
    }

    public void add_close_btn(ViewGroup parent_view){
    }


    /**
     * The pending view from the last onAdReady becomes nativeExpressView. loaded_nativeExpressView is
     * not cleared here. The view stays hidden while it is attached. Removing and then re-adding
     * the container reattaches the window even after close_ad has detached it.
     */
    public void show_ad_visible(){
        nativeExpressView = loaded_nativeExpressView;
        // The bidding result is sent at show time, not when the ad loads.
        handleBidding(nativeExpressView);
        if (nativeExpressView != null) {
            nativeExpressView.setVisibility(View.GONE);
            // Video events from this view come back to this instance.
            nativeExpressView.setMediaListener(mListener);
            container.removeAllViews();
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            par.gravity = Gravity.CENTER;
            container.addView(nativeExpressView, par);
            add_close_btn(container);
            // Removing first matters because WindowManager.addView throws for a view that is
            // already attached. When close_ad has already detached the container, the remove is a
            // no-op.
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, false);
            bannerWindowManagerRemoveOrAddView(windowManager, container, params, true);



            nativeExpressView.setVisibility(View.VISIBLE);
            // close_ad set the container to GONE, so it has to be made visible again here.
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Latest view from onAdReady; each new one overwrites it until show_ad_visible takes it.
     */
    VivoNativeExpressView loaded_nativeExpressView =null;
    VivoNativeExpressView tmp_nativeExpressView2 =null;
    @Override
    public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
        //信息流广告拉取成功
        MainUtils.show_log(TAG,"onAdReady ");
        // A null view counts as a failed load. The ready flag keeps its value and no load is
        // queued here.
        if(vivoNativeExpressView != null) {
            ad_is_ready = true;
            MainUtils.show_log(TAG,"onAdReady --> this.ad_is_ready : " + ad_is_ready);
            loaded_nativeExpressView = vivoNativeExpressView;
            AdManager.onInterAdLoadSucc(Parms.AD_zixuanran_INTER_Load_succ,"");//请求成功

        }else{
            AdManager.onInterAdLoadFail(Parms.AD_zixuanran_INTER_Load_fail,"ad_list_empty");
            MainUtils.show_log(TAG,"返回广告列表为空");
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        AdManager.onInterAdLoadFail(Parms.AD_zixuanran_INTER_Load_fail,""+vivoAdError.getCode());//请求失败
        MainUtils.show_log(TAG, "onAdFailed === > reason: " + vivoAdError.getCode());
        MainUtils.show_log(TAG, "onAdFailed === > reason: " + vivoAdError.getMsg());
        // Failures retry with no attempt limit. Each one goes through load_ad_delay, so at most
        // one retry is pending.
        load_ad_delay(2000 + MainUtils.get_random_int(1000));
    }

    @Override
    public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
        // 广告点击回调
        MainUtils.show_log(TAG,"onAdClick");
        // A click closes the overlay first, so the close event is reported before the click event.
        close_ad();
        AdManager.onInterAdClick(Parms.AD_zixuanran_INTER_click,"normal");
    }

    @Override
    public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
        // 广告曝光回调
        MainUtils.show_log(TAG,"onAdShow");
        AdManager.onInterAdShow(Parms.AD_zixuanran_INTER_show,"");
    }

    @Override
    public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
        // 关闭广告回调
        MainUtils.show_log(TAG,"onAdClose................");
        close_ad();
    }

    @Override
    public void onVideoStart() {
        MainUtils.show_log(TAG,"onVideoStart................");
    }

    @Override
    public void onVideoPause() {
        MainUtils.show_log(TAG,"onVideoPause................");
    }

    @Override
    public void onVideoPlay() {
        MainUtils.show_log(TAG,"onVideoPlay................");
    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {
        // Video errors are only logged; no reload is queued.
        MainUtils.show_log(TAG,"onVideoError:" + vivoAdError.getCode() + "  " + vivoAdError.toString());
    }

    @Override
    public void onVideoCompletion() {
        MainUtils.show_log(TAG,"onVideoCompletion................");
    }

    @Override
    public void onVideoCached() {
        MainUtils.show_log(TAG,"onVideoCached................");
    }


}
