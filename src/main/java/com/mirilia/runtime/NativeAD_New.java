/*
 * Loads a native ad and shows it as a large-image card inside a FrameLayout that sits in its own
 * application window over the activity. onCreate builds that window once. load_ad_delay and both
 * show_ad_delay overloads post a LOAD_AD message to a handler, which picks the next position id in
 * rotation and starts a load with the single listener instance. That instance's callbacks store
 * the response in static state, send a bid result and render the card into the shared container,
 * or hand over to NewInterAd when nothing comes back. Closing clears the container and calls
 * AdManager.post_show_banner; onDestroy cancels pending messages and removes the window.
 */
package com.mirilia.runtime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirilia.utils.AdManager;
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

@Deprecated
public class NativeAD_New implements NativeAdListener {
    private static final String TAG = "NativeAD_New";
    /**
     * Must be an Activity: load_ad casts it, and the overlay window and every view are built from
     * it.
     */
    public static Context mContext;
    private static VivoNativeAd mVivoNativeAd;
    /**
     * Latest response from onADLoaded; rendering, bidding and the mark helpers all read it, so
     * they must run after a successful load.
     */
    private static NativeResponse mNativeResponse;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;
    /**
     * Split from Parms.NATIVE_INTER_POS_ID on first use and then kept, so later changes to that
     * string are not seen.
     */
    private static String[] id_list;

    /**
     * Single listener instance, created in init, that receives every load callback and owns the
     * rendering methods.
     */
    private static NativeAD_New mListener;

    /**
     * Shared host for the rendered card; it is cleared before each new ad and by close_ad, while
     * the window holding it stays.
     */
    private static FrameLayout mAdContainer;
    private static FrameLayout.LayoutParams ban_par;
    private static int reward_type = -1;

    private static final int SHOW_AD = 0;
    private static final int LOAD_AD = 1;
    /**
     * Bound to the looper of the thread that initialises the class, so delayed loads run on that
     * thread.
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
            }
        }
    };
    /**
     * Grows on every get_id call and is reduced modulo the list length there.
     */
    private static int id_index = 0;
    public static boolean bannerIsInit = false;
    /**
     * Views currently added to the window manager, so a removal is only tried for a view this
     * class added.
     */
    private static HashSet<View> windowsContainView = new HashSet<>();

    /**
     * Must run before any load, because it creates the listener and the overlay window that
     * onADLoaded renders into.
     */
    public static void onCreate(Context context) {
        mContext = context;
        init();
    }

    private static void init() {
        mListener = new NativeAD_New();
        bannerLayout();
    }

    public static void load_ad_delay(long delay_time) {
        MainUtils.show_log(TAG, "load_ad_delay");
        // remove pre message
        mHandler.removeMessages(LOAD_AD);
        // Removing first keeps only the latest request: calls with 500 and then 100 ms give one
        // load, 100 ms after the second call.
        mHandler.sendEmptyMessageDelayed(LOAD_AD, delay_time);
    }

    /**
     * Rotates through the comma-separated ids: with "a,b" successive calls return a, b, a, b as
     * id_index goes 0, 1, 2, 3.
     */
    private static String get_id() {
        if (id_list == null) {
            id_list = Parms.NATIVE_INTER_POS_ID.split(",");
            MainUtils.show_log(TAG, "get_id ===> id_list is null");
        }

        String id = id_list[id_index % id_list.length];
        id_index++;
        MainUtils.show_log(TAG, "get_id ===> " + id);
        return id;
    }

    private static void load_ad() {
        // Returns with no load when the configured id string is exactly "0".
        if (Parms.NATIVE_INTER_POS_ID.equals("0")) {
            return;
        }
        MainUtils.show_log(TAG, "load_ad");
        if (!MainUtils.can_show_ad_by_rate(100)) {
            MainUtils.show_log(TAG, "can not show ad");
            return;
        }
        NativeAdParams.Builder builder = new NativeAdParams.Builder(get_id());
        // A new ad object is built for every load, and mListener receives its callbacks.
        mVivoNativeAd = new VivoNativeAd((Activity) mContext, builder.build(), mListener);
        mVivoNativeAd.loadAd();
    }

    public static void show_ad_delay(long delay_time) {
        load_ad_delay(delay_time);
    }

    /**
     * Stores the type in reward_type, then schedules the same delayed load as the one-argument
     * overload.
     */
    public static void show_ad_delay(int video_ad_type, long delay_time) {
        MainUtils.show_log(TAG, "show_ad_delay");
        reward_type = video_ad_type;
        show_ad_delay(delay_time);
    }

    private static void show_ad() {
        MainUtils.show_log(TAG, "show_ad");
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        // Drops any pending load so no message starts an ad after teardown.
        mHandler.removeCallbacksAndMessages(null);
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, false);
        // Reset so a later onCreate builds a fresh window and container.
        bannerIsInit = false;
    }


    /**
     * Guarded by bannerIsInit so the overlay window is added at most once, until onDestroy takes
     * it out of the activity's window.
     */
    private static void bannerLayout() {
        if(bannerIsInit){
            MainUtils.show_log(TAG,"\u6a2a\u5e45\u5e03\u5c40\u5df2\u7ecf\u52a0\u8f7d\u8fd8\u4e0d\u7528\u91cd\u590d\u52a0\u8f7d....");
            return;
        }
        bannerIsInit = true;
        mAdContainer = new FrameLayout(mContext);
        MainUtils.show_log(TAG, "banner Layout(final Activity activity){");
        windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        //窗口参数
        params = new WindowManager.LayoutParams();
        //窗口类型
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // A transparent pixel format lets the activity show through around the card.
        params.format = PixelFormat.TRANSPARENT;
        //自定义自己的flags
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The flags above let touches outside the window reach the activity and keep the window
        // from taking focus; these UI flags hide the navigation bar in immersive mode.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // 居中显示，宽度取屏幕宽高中的较小值
        params.gravity = Gravity.CENTER;
        int measuredWidth = ViewUtils.getPortraitPhoneWidth(mContext);
        int phoneHeight = ViewUtils.getPhoneHeight(mContext);
        // The window takes the smaller of the two sizes, so on a 1080 by 2340 screen it is 1080
        // wide.
        params.width = measuredWidth > phoneHeight ? phoneHeight : measuredWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The container is a square with that same side, centred in the window.
        ban_par = new FrameLayout.LayoutParams(
                measuredWidth > phoneHeight ? phoneHeight : measuredWidth,
                measuredWidth > phoneHeight ? phoneHeight : measuredWidth);
        ban_par.gravity = Gravity.CENTER;
        mAdContainer.setLayoutParams(ban_par);

        // Adding records the container in windowsContainView, which onDestroy checks before
        // removing it.
        bannerWindowManagerRemoveOrAddView(windowManager, mAdContainer, params, true);

    }

    /**
     * Adds or removes a view and keeps windowsContainView in step; removing an unrecorded view
     * does nothing. Any exception, such as a failed add, is logged and swallowed, and the set only
     * changes after the window call succeeds.
     */
    private static void bannerWindowManagerRemoveOrAddView(WindowManager arg_manager,
                                                           View removeOrAddView,
                                                           WindowManager.LayoutParams arg_parms,
                                                           boolean isAddView) {

        try {
            if (isAddView) {
                windowManager.addView(removeOrAddView, arg_parms);
                windowsContainView.add(removeOrAddView);
            } else if (windowsContainView.contains(removeOrAddView)) {
                arg_manager.removeView(removeOrAddView);
                windowsContainView.remove(removeOrAddView);
            }

        } catch (Exception e) {

            MainUtils.showExceptionLog(TAG, e);

        }
    }

    /**
     * Empties the card but leaves the window in place, then calls AdManager.post_show_banner with
     * -1 and the configured banner interval.
     */
    private static void close_ad() {
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }

        AdManager.post_show_banner(-1, Parms.BANNER_SHOW_INTERVAL);
    }


    /**
     * Only called from onADLoaded when the response image is wider than 240, so bitmapWidth below
     * is never zero. The inflated root must be a VivoNativeAdContainer, because registerView casts
     * it.
     */
    private void showLargeImageAd() {
        MainUtils.show_log(TAG, "showLargeImageAd");
        View adView = LayoutInflater.from(mContext).inflate(ViewUtils.getLayoutResourceId("layout_stream_large_image"), null);

        final ImageView ivImage = adView.findViewById(ViewUtils.getIdResourceId("iv_image"));
        final ImageView ivIcon = adView.findViewById(ViewUtils.getIdResourceId("iv_icon"));
        final LinearLayout llAppInfo = adView.findViewById(ViewUtils.getIdResourceId("ll_app_info"));
        final TextView tvAppTitle = adView.findViewById(ViewUtils.getIdResourceId("tv_app_title"));
        final Button btnInstall = adView.findViewById(ViewUtils.getIdResourceId("btn_install"));
        final TextView tvTitle = adView.findViewById(ViewUtils.getIdResourceId("tv_title"));
        // A one-element array lets the anonymous layout callback set the flag.
        final boolean[] main_img_load_error = {false};
        String icon_url = "";
        if (!TextUtils.isEmpty(mNativeResponse.getIconUrl())) {
            icon_url = mNativeResponse.getIconUrl();
            Picasso.with(mContext).load(icon_url).into(ivIcon);
        }
        final String finalIcon_url = icon_url;
        // Sizing waits for layout because the image view's measured width is zero before then.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the sizing runs once; older API levels only
                // offer the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                final int bitmapWidth = mNativeResponse.getImgDimensions()[0];
                final int bitmapHeight = mNativeResponse.getImgDimensions()[1];
                float imageViewWidth = ivImage.getMeasuredWidth();

                // Keeps the image aspect ratio: a 1080-pixel-wide view and a 720 by 405 image give
                // 1080 / 720 * 405 = 607.5, rounded to 608.
                int imageViewHeight = Math.round(imageViewWidth / bitmapWidth * bitmapHeight);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                imageParams.height = imageViewHeight;
                ivImage.setLayoutParams(imageParams);
                String img_url = "";
                try {
                    // Takes the first image; an empty or null list throws, which sets the error
                    // flag and falls back to the icon URL when there is one.
                    img_url = mNativeResponse.getImgUrl().get(0);
                } catch (Exception e) {
                    main_img_load_error[0] = true;
                    MainUtils.show_log(TAG, "\u83b7\u53d6\u56fe\u7247url\u51fa\u9519");
                    if (!finalIcon_url.equals("")) {
                        img_url = finalIcon_url;
                    }
                    e.printStackTrace();
                }
                try {
                    // Any exception from Picasso here is caught and only logged.
                    Picasso.with(mContext).load(img_url).noFade().into(ivImage);
                } catch (Exception e) {
                    MainUtils.show_log(TAG, "\u52a0\u8f7d\u56fe\u7247\u51fa\u9519");
                    e.printStackTrace();
                }
                Log.e(TAG, "main_img_load_error[0] : " + main_img_load_error[0]);
                // After a main image error, a separate close button and ad mark are added straight
                // to mAdContainer, outside the inflated layout.
                if (main_img_load_error[0]) {
                    Log.e(TAG, "show our close");
                    ImageView tmp_close_btn = new ImageView(mContext);
                    tmp_close_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close_ad();
                        }
                    });
                    // A 25 dp square pinned to the top right of the container.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewUtils.dip2px(mContext, 25), ViewUtils.dip2px(mContext, 25));
                    layoutParams.gravity = Gravity.RIGHT;
                    tmp_close_btn.setLayoutParams(layoutParams);
                    tmp_close_btn.setImageResource(ViewUtils.getResourceId("drawable", "banner_close"));
                    mAdContainer.addView(tmp_close_btn);
                    renderAdLogoAndTagWhenError(mAdContainer);
                }

            }
        });

        // The layout's own close button shares close_ad with the fallback button.
        ImageView close_btn = adView.findViewById(ViewUtils.getIdResourceId("native_ad_close_btn"));
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close_ad();
            }
        });
        // Type 1 shows only the plain title; every other type shows the app row, and type 8 also
        // hides the install button.
        if (mNativeResponse.getAdType() == 1) {
            llAppInfo.setVisibility(View.GONE);
            tvTitle.setText(mNativeResponse.getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
            tvAppTitle.setText(mNativeResponse.getTitle());
            if (mNativeResponse.getAdType() == 8) {
                btnInstall.setVisibility(View.GONE);
            } else {
                setButton(btnInstall);
            }
        }
        renderAdLogoAndTag(adView);
        mAdContainer.addView(adView);
        mNativeResponse.registerView((VivoNativeAdContainer) adView, btnInstall);
    }

    /**
     * Builds a grey mark label at the bottom left with a 5 dp left margin; its text is the ad mark
     * text, else the ad tag, else the default string.
     */
    private void renderAdLogoAndTagWhenError(FrameLayout layout) {

        TextView tvAdMarkText = new TextView(mContext);

        String adMark = "\u5e7f\u544a";
        if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
            adMark = mNativeResponse.getAdMarkText();
        } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
            adMark = mNativeResponse.getAdTag();
        }

        tvAdMarkText.setVisibility(View.VISIBLE);
        tvAdMarkText.setText(adMark);
        tvAdMarkText.setBackgroundColor(Color.GRAY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = ViewUtils.dip2px(mContext, 5);
        tvAdMarkText.setLayoutParams(layoutParams);

        layout.addView(tvAdMarkText);

    }

    /**
     * Prefers the mark logo image. Without a logo URL it shows text: mark text that lacks the
     * default string is replaced by it, while an ad tag is used as given.
     */
    private void renderAdLogoAndTag(View adView) {
        final ImageView ivAdMarkLogo = adView.findViewById(ViewUtils.getIdResourceId("iv_ad_mark_logo"));
        TextView tvAdMarkText = adView.findViewById(ViewUtils.getIdResourceId("tv_ad_mark_text"));
        if (!TextUtils.isEmpty(mNativeResponse.getAdMarkUrl())) {  //是否有广告标识
            MainUtils.show_log(TAG, "get ad mark url success : " + mNativeResponse.getAdMarkUrl());
            ivAdMarkLogo.setVisibility(View.VISIBLE);
            tvAdMarkText.setVisibility(View.GONE);
            Picasso.with(mContext).load(mNativeResponse.getAdMarkUrl()).into(ivAdMarkLogo);
        } else {
            MainUtils.show_log(TAG, "get ad mark url failed : ");
            String adMark = "\u5e7f\u544a";
            if (!TextUtils.isEmpty(mNativeResponse.getAdMarkText())) {
                MainUtils.show_log(TAG, "get ad mark text success : " + mNativeResponse.getAdMarkText());
                adMark = mNativeResponse.getAdMarkText();
                if (!adMark.contains("\u5e7f\u544a")) {
                    adMark = "\u5e7f\u544a";
                }
            } else if (!TextUtils.isEmpty(mNativeResponse.getAdTag())) {
                MainUtils.show_log(TAG, "get ad mark tag success : " + mNativeResponse.getAdTag());
                adMark = mNativeResponse.getAdTag();
            } else {
                MainUtils.show_log(TAG, "get ad mark failed , use default mark");
            }
            tvAdMarkText.setVisibility(View.VISIBLE);
            ivAdMarkLogo.setVisibility(View.GONE);
            tvAdMarkText.setText(adMark);
        }
    }

    /**
     * The background follows the app status; any value other than 0 or 1 gets the detail drawable.
     */
    private void setButton(Button btn_adInstall) {
        switch (mNativeResponse.getAPPStatus()) {
            case 0: // 未下载状态
                btn_adInstall.setBackgroundDrawable(mContext.getResources().getDrawable(ViewUtils.getResourceId("drawable", "bg_install_btn")));
                break;
            case 1: // 下载完成已安装
                btn_adInstall.setBackgroundDrawable(mContext.getResources().getDrawable(ViewUtils.getResourceId("drawable", "bg_open_btn")));
                break;
            default:// 默认按钮状态
                btn_adInstall.setBackgroundDrawable(mContext.getResources().getDrawable(ViewUtils.getResourceId("drawable", "bg_detail_btn")));
                break;
        }
    }

    /**
     * Bids against a fixed rival price of 0. A price of 50 wins at 0 + 1 = 1; a price of 0 still
     * wins, with the second price capped from 1 down to 0; only a negative price sends a loss
     * notification.
     */
    private static void handleBidding() {
        if (mNativeResponse != null) {
            int otherAdPrice = 0;
            Log.d(TAG, "vivo ad price: " + mNativeResponse.getPrice());
            if (mNativeResponse.getPrice() >= otherAdPrice) {
                int secondaryPrice = otherAdPrice + 1;
                if (secondaryPrice > mNativeResponse.getPrice()) {
                    secondaryPrice = mNativeResponse.getPrice();
                }
                mNativeResponse.sendWinNotification(secondaryPrice);
            } else {
                mNativeResponse.sendLossNotification(1, otherAdPrice);
            }
        }
    }


    @Override
    public void onADLoaded(List<NativeResponse> nativeResponses) {
        MainUtils.show_log(TAG, "onADLoaded ");
        // An empty list or a null first element hands over to NewInterAd after 50 ms instead of
        // showing anything here.
        if (nativeResponses == null
                || nativeResponses.size() <= 0
                || nativeResponses.get(0) == null) {
            MainUtils.show_log(TAG, "\u8fd4\u56de\u5e7f\u544a\u5217\u8868\u4e3a\u7a7a");
            NewInterAd.show_ad_delay(50L);
            return;
        }
        mNativeResponse = nativeResponses.get(0);
        // Clears the previous card before bidding and rendering the new one; an image 240 wide or
        // less leaves the container empty.
        mAdContainer.removeAllViews();
        handleBidding();

        if (mNativeResponse.getImgDimensions()[0] > 240) {
            showLargeImageAd();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        MainUtils.show_log(TAG, "onAdFailed === > reason: " + adError);
        // The same 50 ms handover to NewInterAd as an empty load.
        NewInterAd.show_ad_delay(50L);
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        MainUtils.show_log(TAG, "onAdClick");
        // A click closes the card, which also makes close_ad's banner call.
        close_ad();
    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        MainUtils.show_log(TAG, "onAdShow");
    }
}
