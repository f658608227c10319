/*
 * Shows one native ad icon in a small floating application window and keeps reloading it, cycling
 * through a comma-separated list of ad unit ids. onCreate stores the context, creates the listener
 * and the window once, then queues a load through the handler; results come back to onADLoaded,
 * which reports the bid, clears the container and, when the reported image width exceeds 240,
 * fills it with icon, close button and ad mark. A shown ad is closed after ICON_AD_INVISIBLE_TIME,
 * on an ad click or on the close button, and each close queues the next load after
 * ICON_AD_INTERNAL_TIME; a failed load retries after 10 s. All state is static and shared, all
 * work runs on the handler's looper, and the context must be an Activity because load_ad casts it.
 */
package com.mirilia.runtime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;
import com.mirilia.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.HashSet;
import java.util.List;

/**
 * Instances only serve as the ad listener; everything else lives in static fields, so one icon ad
 * exists per process.
 */
@Deprecated
public class NativeAD_Icon implements NativeAdListener {

    private static final String TAG  = "NativeAD_Icon";

    /**
     * Set by onCreate before any view, window or ad is created, and cast to Activity in load_ad.
     */
    public static Context mContext;

    @Override
    public void onADLoaded(List<NativeResponse> nativeResponses) {
        MainUtils.show_log(TAG,"onADLoaded ");
        // Only the first response is used; an empty or null list only logs and queues no retry.
        if (nativeResponses != null && nativeResponses.size() > 0 && nativeResponses.get(0) !=null){
            mNativeResponse = nativeResponses.get(0);
            handleBidding();
            // Drops the previous ad's views before the new ones are added.
            mAdContainer.removeAllViews();
            // Only the first image dimension is checked: a value of 240 or less leaves the
            // container empty and queues neither a close nor another load.
            if (mNativeResponse.getImgDimensions()[0] > 240){
                showLargeImageAd();
            }
        }else{
            MainUtils.show_log(TAG, "返回广告列表为空");
        }
    }

    @Override
    public void onNoAD(AdError error) {
        MainUtils.show_log(TAG,"onAdFailed === > reason: " + error);
        // A failed load retries with the next id from get_id after 10 s.
        load_ad_delay(10000L);
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        MainUtils.show_log(TAG,"onAdClick");
        // Clicking the ad clears it and queues the next load, same as the close button.
        close_ad();
    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        MainUtils.show_log(TAG,"onAdShow ");
    }

    private static String[] id_list;
    private static int id_index = 0;
    /**
     * Round-robin over the ids: with NATIVE_ICON_AD "a,b", calls return a, b, a, b. The list is
     * split on the first call only, so later changes to the setting are not picked up.
     */
    private static String get_id(){
        if (id_list == null){
            id_list = Parms.NATIVE_ICON_AD.split(",");
            MainUtils.show_log(TAG,"get_id ===> id_list is null");
        }
        String real_id = id_list[id_index % id_list.length];
        id_index++;
        MainUtils.show_log(TAG,"get_id ===> " + real_id);
        return real_id;
    }

    private static NativeAD_Icon mListener;
    private static VivoNativeAd mVivoNativeAd;
    private static NativeResponse mNativeResponse;

    /**
     * Must run first, on a thread with a looper; the first load waits 3 s.
     */
    public static void onCreate(Context context){
        mContext = context;
        init();
        load_ad_delay(3000);
    }

    /**
     * Each call replaces the listener, while bannerLayout keeps an existing window.
     */
    private static void init(){
        mListener = new NativeAD_Icon();
        bannerLayout();
    }

    /**
     * Message codes handled by mHandler; SHOW_AD only logs through show_ad.
     */
    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    private static final int CLOSE_AD = 2;

    /**
     * Removing the pending close first means only the latest delay counts: a close queued for 5000
     * ms and then for 2000 ms fires once, after 2000 ms.
     */
    public static void post_close_ad(long delayMillis){
        mHandler.removeMessages(CLOSE_AD);
        mHandler.sendEmptyMessageDelayed(CLOSE_AD,delayMillis);
    }

    /**
     * Same replacement rule as post_close_ad, so at most one load is pending at a time.
     */
    public static void load_ad_delay(long delayMillis){
        MainUtils.show_log(TAG,"load_ad_delay");
        mHandler.removeMessages(LOAD_AD);
        mHandler.sendEmptyMessageDelayed(LOAD_AD,delayMillis);
    }

    /**
     * Bound to the looper of the thread that loads this class, so every show, load and close runs
     * on that thread.
     */
    private static Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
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
     * Showing is done by loading; onADLoaded displays the result.
     */
    public static void show_ad_delay(long delayMillis){
        load_ad_delay(delayMillis);
    }
    private static int reward_type = -1; //广告类型
    /**
     * Records ad_type in reward_type, then queues a load like the one-argument form.
     */
    public static void show_ad_delay(int ad_type,long delayMillis){
        MainUtils.show_log(TAG,"show_ad_delay");
        reward_type = ad_type;
        show_ad_delay(delayMillis);
    }
    private static void show_ad(){
        MainUtils.show_log(TAG,"show_ad");
    }

    public static void onResume(){
    }

    public static void onPause(){
    }
    /**
     * Cancels every pending load and close, takes the window out and resets bannerIsInit so a
     * later onCreate builds a new window.
     */
    public static void onDestroy(){
        mHandler.removeCallbacksAndMessages(null);
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, false);
        bannerIsInit = false;
    }
    public static boolean bannerIsInit = false; // 是否已经加载过布局
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;
    private static FrameLayout.LayoutParams ban_par;
    private static VivoNativeAdContainer mAdContainer;

    private static void bannerLayout() {
        // The window and container are built once, until onDestroy takes them out. A repeated
        // onCreate gets a new listener but reuses the existing window.
        if (bannerIsInit){
            MainUtils.show_log(TAG, "横幅布局已经加载还不用重复加载....");
            return;
        }else{
            bannerIsInit = true;
        }

        // The container is the view the ad response is registered on and the only content of the
        // floating window.
        mAdContainer = new VivoNativeAdContainer(mContext);
        MainUtils.show_log(TAG,"banner Layout(final Activity activity){");
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        // The window is wrap-content and not focusable or touch-modal, so touches outside it and
        // key input reach the activity beneath.
        params.flags =  WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // The dp offsets in Parms are measured from the top-left corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = ViewUtils.dip2px(mContext, Parms.ICON_AD_X);
        params.y = ViewUtils.dip2px(mContext, Parms.ICON_AD_Y);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ban_par = new FrameLayout.LayoutParams(params.width, params.height);
        mAdContainer.setLayoutParams(ban_par);
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, true);
    }

    /**
     * Holds the views added to the window, so removal is attempted only for views that were added
     * and a second onDestroy does nothing.
     */
    private static HashSet<View> windowsContainView = new HashSet<>();

    /**
     * Adding uses the windowManager field, removal uses arg_manager; any exception is logged and
     * swallowed, and a failed add leaves the view out of windowsContainView so a later removal is
     * skipped.
     */
    private static void bannerWindowManagerRemoveOrAddView(WindowManager arg_manager, View removeOrAddView, WindowManager.LayoutParams arg_parms, boolean isAddView) {
        try {
            if (isAddView) {
                windowManager.addView(removeOrAddView, arg_parms);
                windowsContainView.add(removeOrAddView);
            } else {
                if (windowsContainView.contains(removeOrAddView)) {
                    arg_manager.removeView(removeOrAddView);
                    windowsContainView.remove(removeOrAddView);
                }
            }
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG, e);
        }
    }

    /**
     * Creates a new ad object for every load with the next id from get_id; results go to
     * mListener.
     */
    private static void load_ad(){
        mVivoNativeAd = new VivoNativeAd((Activity) mContext, new NativeAdParams.Builder(get_id()).build(), mListener);
        mVivoNativeAd.loadAd();
    }

    private static void close_ad() {
        if (mAdContainer != null){
            mAdContainer.removeAllViews();
        }
        load_ad_delay(Parms.ICON_AD_INTERNAL_TIME);
    }

    /**
     * Builds a 70x70 dp icon, a 20 dp close button at the top right and an ad mark at the bottom
     * left, in that order, so the later views draw on top of the icon.
     */
    private void showLargeImageAd() {
        MainUtils.show_log(TAG,"showLargeImageAd");
        ImageView ivIcon = new ImageView(mContext);
        // The icon is loaded asynchronously; an empty URL leaves a blank 70 dp square.
        if (!TextUtils.isEmpty(mNativeResponse.getIconUrl())){
            String url = mNativeResponse.getIconUrl();
            Picasso.with(mContext).load(url).into(ivIcon);
        }
        FrameLayout.LayoutParams icon_params = new FrameLayout.LayoutParams(ViewUtils.dip2px(mContext, ICON_AD_WIDTH), ViewUtils.dip2px(mContext, ICON_AD_HEIGHT));
        ivIcon.setLayoutParams(icon_params);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mAdContainer.addView(ivIcon);
        Log.e(TAG, "show our close");

        ImageView tmp_close_btn = new ImageView(mContext);
        tmp_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_ad();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(mContext,20), ViewUtils.dip2px(mContext,20));
        layoutParams.gravity = Gravity.RIGHT;
        tmp_close_btn.setLayoutParams(layoutParams);
        tmp_close_btn.setImageResource(ViewUtils.getResourceId("drawable","banner_close"));
        mAdContainer.addView(tmp_close_btn);
        renderAdLogoAndTagWhenError(mAdContainer);

        // Registers the whole container with the response, so shows and clicks on it reach
        // onAdShow and onClick.
        mNativeResponse.registerView(mAdContainer,null,null);
        // Queues the automatic close that clears the icon and schedules the next load.
        post_close_ad(Parms.ICON_AD_INVISIBLE_TIME);
    }

    /**
     * Label choice: mark text, else tag, else the default "广告"; whichever is picked is replaced by
     * "广告" when it lacks that word, so a tag without it still shows "广告".
     */
    private void renderAdLogoAndTagWhenError(FrameLayout realView) {

            //无图模式下的描述内容
            TextView tvAdMarkText = new TextView(mContext);
            String adMarkText;
            if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
                adMarkText = mNativeResponse.getAdMarkText();
            } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
                adMarkText = mNativeResponse.getAdTag();
            } else {
                adMarkText = "广告";
            }
            if (!adMarkText.contains("广告")) {
                adMarkText = "广告";
            }
            tvAdMarkText.setVisibility(View.VISIBLE);
            tvAdMarkText.setText(adMarkText);
            tvAdMarkText.setBackgroundColor(Color.GRAY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.leftMargin = ViewUtils.dip2px(mContext, 5);
            tvAdMarkText.setLayoutParams(layoutParams);
            realView.addView(tvAdMarkText);
    }

    /**
     * Looks up iv_ad_mark_logo and tv_ad_mark_text inside realView and shows the mark image when
     * its URL is set, otherwise the text; unlike the method above, a tag is shown as it is without
     * the "广告" check.
     */
    private void renderAdLogoAndTag(View realView) {
        //广告logo
        ImageView ivAdMarkLogo = realView.findViewById(ViewUtils.getIdResourceId("iv_ad_mark_logo"));
        //无图模式下的描述内容
        TextView tvAdMarkText = realView.findViewById(ViewUtils.getIdResourceId("tv_ad_mark_text"));
        if (!TextUtils.isEmpty(mNativeResponse.getAdMarkUrl())) {
            MainUtils.show_log(TAG, "get ad mark url success : " + mNativeResponse.getAdMarkUrl());
            ivAdMarkLogo.setVisibility(View.VISIBLE);
            tvAdMarkText.setVisibility(View.GONE);
            Picasso.with(mContext).load(mNativeResponse.getAdMarkUrl()).into(ivAdMarkLogo);
        } else {
            MainUtils.show_log(TAG ,"get ad mark url failed : ");
            String adMarkText;
            if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
                MainUtils.show_log(TAG ,"get ad mark text success : " + mNativeResponse.getAdMarkText());
                adMarkText = mNativeResponse.getAdMarkText();
                if (!adMarkText.contains("广告")) {
                    adMarkText = "广告";
                }
            } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
                MainUtils.show_log(TAG ,"get ad mark tag success : " + mNativeResponse.getAdTag());
                adMarkText = mNativeResponse.getAdTag();
            } else {
                MainUtils.show_log(TAG , "get ad mark failed , use default mark");
                adMarkText = "广告";
            }
            tvAdMarkText.setVisibility(View.VISIBLE);
            ivAdMarkLogo.setVisibility(View.GONE);
            tvAdMarkText.setText(adMarkText);
        }

    }

    /**
     * Icon size in dp, converted to pixels in showLargeImageAd.
     */
    private static final int ICON_AD_WIDTH = 70;
    private static final int ICON_AD_HEIGHT = 70;

    /**
     * App status 0 gets the install background, 1 the open background, any other value the detail
     * background.
     */
    private void setButton(Button button) {
        switch (mNativeResponse.getAPPStatus()) {
            case 0:
                button.setBackgroundDrawable(mContext.getResources().getDrawable(ViewUtils.getResourceId("drawable", "bg_install_btn")));
                break;
            case 1:
                button.setBackgroundDrawable(mContext.getResources().getDrawable(ViewUtils.getResourceId("drawable", "bg_open_btn")));
                break;
            default:
                button.setBackgroundDrawable(mContext.getResources().getDrawable(ViewUtils.getResourceId("drawable", "bg_detail_btn")));
                break;
        }
    }


    //广告竞价排名
    private static void handleBidding() {
        // otherAdPrice is fixed at 0, so any price of 0 or more wins and the bid is 1 capped at
        // the price: 500 sends 1, 0 sends 0. A negative price sends a loss with reason 1 and price
        // 0.
        if (mNativeResponse != null) {
            Log.d(TAG, "vivo ad price: " + mNativeResponse.getPrice());
            int otherAdPrice = 0; //自己与其他媒体渠道进行竞价获得的最高出价
            if (mNativeResponse.getPrice() >= otherAdPrice) {
                int winPrice = otherAdPrice + 1;    //发送竞胜广告的底价，应比第二名高，例如此例0+1
                if (winPrice > mNativeResponse.getPrice()) {
                    winPrice = mNativeResponse.getPrice();
                }
                mNativeResponse.sendWinNotification(winPrice);
            } else {
                mNativeResponse.sendLossNotification(1, otherAdPrice);  //发送媒体消竞败广告的底价
            }
        }
    }
}
