/*
 * Shows a splash ad at launch and then hands control to the game screen. onCreate initialises the
 * SDKs unless Parms.launchPause is set, hides the system bars and calls fetchSplashAD, which loads
 * an ad for the next id from the comma-separated Parms.SPLASH_POS_ID. The ad callbacks (failure,
 * skip, time over), the "0" id and any load exception all call toNextActivity, which posts a
 * delayed FINISH_ACTIVITY message. Handling that message either just finishes or starts
 * GameActivity once, guarded by the static has_intent. The static canJump flag ties onResume and
 * next together.
 */
package com.mirilia.runtime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mirilia.utils.AdManager;
import com.mirilia.utils.GameActivity;
import com.mirilia.utils.MainApi;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.Parms;
import com.mirilia.utils.ViewUtils;
import com.vivo.ic.BaseLib;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ad listener, so the SDK's callbacks land directly in the onAd* methods below.
 */
public class SplashActivity extends Activity implements UnifiedVivoSplashAdListener {
    private static final String TAG = "SplashActivity";
    /**
     * Public and static, so the value outlives this instance; onCreate clears it and onResume sets
     * it.
     */
    public static boolean canJump = false;
    
    // 记录开屏循环启动id
    private static String[] id_list = null;
    /**
     * Static, so rotation through id_list continues across new instances of this activity within
     * the same process.
     */
    private static int id_index = 0;

    /**
     * The only message code the handler handles; it is also the code removed when a hand-off is
     * rescheduled.
     */
    private static final int FINISH_ACTIVITY = 0;

    /**
     * Static, so once GameActivity has been started, any later splash instance in the same process
     * only finishes itself.
     */
    private static boolean has_intent = false;
    private UnifiedVivoSplashAd unifiedVivoSplashAd;
    
    /**
     * Bound to the looper of the thread that creates the activity, so toNextActivity2 runs there
     * after the posted delay.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FINISH_ACTIVITY:
                    toNextActivity2();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared here so the first onResume only arms the flag instead of jumping.
        canJump = false;
        if(!Parms.launchPause){
            BaseLib.init(this,"vivo");
        }
        BaseLib.init(this,"vivo");
        // Runs before the ad fetch at the end of onCreate; with launchPause set it returns without
        // doing anything.
        init();

        // No content view is set; the ad view is later added straight onto the decor view in
        // onAdReady.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        fetchSplashAD(this, Parms.SPLASH_POS_ID, this);
    }

    private void init(){
        // With launchPause set, the network check and all SDK setup are skipped, and
        // toNextActivity2 finishes instead of opening the game.
        if(Parms.launchPause){
            return;
        }
        MainUtils.if_no_net_close_app(this);
        MainApi.onCreate(this);
        AdManager.onCreate(this);
        // The init callback only logs; the ad load in onCreate does not wait for it.
        VivoAdManager.getInstance().init(getApplication(), Parms.APP_ID, new VInitCallback() {
            @Override public void suceess() {
                MainUtils.show_log(TAG, "init suceess");
            }

            @Override public void failed(VivoAdError vivoAdError) {
                MainUtils.show_log(TAG, "init failed : " + vivoAdError.getMsg());
                MainUtils.show_log(TAG, "init failed : " + vivoAdError.getCode());
            }
        });
    }

    /**
     * Phone-state is requested on its own with code 1025, while storage goes into the list
     * requested with code 1024; both results reach onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1024 + 1);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, Parms.SPLASH_POS_ID, this);
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * Returns false at the first denied entry; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fetches the ad whatever the request code or grant results are.
        fetchSplashAD(this, Parms.SPLASH_POS_ID, this);

    }

    /**
     * Splits the id string once, then cycles through it: for "a,b", successive calls return a, b,
     * a, and so on.
     */
    private static String get_id(){
        if(SplashActivity.id_list==null){
            SplashActivity.id_list = Parms.SPLASH_POS_ID.split(",");
            MainUtils.show_log("SplashActivity","get_id ===> id_list is null");
        }
        // The modulo keeps the index in range even as id_index keeps growing, e.g. index 5 with 2
        // ids gives id_list[1].
        String ad_id = id_list[id_index % id_list.length];
        SplashActivity.id_index++;
        MainUtils.show_log("SplashActivity","get_id ===> "+ad_id);
        return ad_id;
    }

    private AdParams initAdParams() {
        AdParams.Builder builder = new AdParams.Builder(get_id());
        builder.setFetchTimeout(3000);
        // 2：横屏，1：竖屏
        if(ViewUtils.get_orientation_is_land(this)){
            builder.setSplashOrientation(2);
        }else{
            builder.setSplashOrientation(1);
        }
        return builder.build();
    }

    private void fetchSplashAD(Activity activity, String posId, UnifiedVivoSplashAdListener adListener) {

        try {
            // A posId of "0" skips the ad and hands off after 2000 ms; a null posId throws here
            // and is handled by the catch below.
            if (posId.equals("0")) {//没有启动开屏
                toNextActivity(2000);
                return;
            }
            MainUtils.show_log(TAG,"Parms.SPLASH_SCREEN_ORIENTATION is : "+ Parms.SPLASH_SCREEN_ORIENTATION);
            unifiedVivoSplashAd = new UnifiedVivoSplashAd(activity,adListener,initAdParams());
            unifiedVivoSplashAd.loadAd();
        } catch (Exception e) {
            MainUtils.showExceptionLog(TAG,e);
            e.printStackTrace();
            // Any failure while building or loading the ad still leads to the game screen after
            // 2000 ms.
            toNextActivity(2000);
        }
    }

    /**
     * With otherAdPrice fixed at 0, any non-negative price wins and is reported as min(price, 1):
     * a price of 5 sends 1, a price of 0 sends 0; a negative price sends a loss with reason 1.
     */
    private void handleBidding() {
        if (unifiedVivoSplashAd == null) {
            return;
        }
        int otherAdPrice = 0;
        Log.d(TAG, "vivo ad price: " + unifiedVivoSplashAd.getPrice());
        if (unifiedVivoSplashAd.getPrice() >= otherAdPrice) {
            int sendPrice = otherAdPrice + 1;
            if (sendPrice > unifiedVivoSplashAd.getPrice()) {
                sendPrice = unifiedVivoSplashAd.getPrice();
            }
            unifiedVivoSplashAd.sendWinNotification(sendPrice);
        } else {
            unifiedVivoSplashAd.sendLossNotification(1, otherAdPrice);
        }
    }

    /**
     * 跳转到主页面
     */
    private void next() {
        MainUtils.show_log(TAG,"next");
        // The first call only arms canJump; a second call schedules the hand-off in 500 ms.
        if (canJump) {
            toNextActivity(500);
        } else {
            canJump = true;
        }
    }

    /**
     * 跳到主窗口
     */
    private void toNextActivity(long dur) {
        MainUtils.show_log(TAG, "toNextActivity");
        // Removing the pending message first means several callbacks in a row keep a single
        // hand-off, timed from the latest call.
        mHandler.removeMessages(FINISH_ACTIVITY);
        mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, dur);

    }

    /**
     * 跳到主窗口
     */
    private void toNextActivity2() {
        MainUtils.show_log(TAG,"toNextActivity");

        ((ViewGroup) getWindow().getDecorView()).removeAllViews();

        if(Parms.launchPause){
            if(Parms.game_channel.equals("2")) {
                FloatIconAd.load_ad_delay(500);
            }
            finish();
            return;
        }

        // 已经跳转过则不再重复跳转
        if (has_intent) {
            finish();
            return;
        }

        // Set before startActivity so a second message or instance cannot start the game again.
        has_intent = true;
        startActivity(new Intent(SplashActivity.this, GameActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onresume");
        // After the first resume has armed the flag, a later resume, such as returning from an ad
        // click, calls next, which sees canJump true and jumps.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home, so a key press cannot leave the splash screen
        // early.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 提示文本不显示
    private void showTip(String msg) {
    }

    @Override
    public void onAdShow() {
        // Reports the impression; the screen stays until the ad skips, times out or fails.
        AdManager.onSplashAdShow(Parms.AD_SPLASH_SHOW, "");
        MainUtils.show_log(TAG,"onAdShow");
        showTip("广告展示");
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        // Reports the error code, then hands off after 500 ms.
        AdManager.onSplashAdLoadFail(Parms.AD_SPLASH_Load_fail, ""+vivoAdError.getCode());
        MainUtils.show_log(TAG,"onNoAD:" + vivoAdError.getMsg());
        MainUtils.show_log(TAG,"onNoAD:" + vivoAdError.getMsg());
        showTip("没有广告："+vivoAdError.getMsg());
        toNextActivity(500);
    }

    @Override
     public void onAdReady(View view) {
        // Bidding is settled before the ad is reported as loaded and shown.
        handleBidding();
        AdManager.onSplashAdLoadSucc(Parms.AD_SPLASH_Load_succ, "");
        MainUtils.show_log(TAG,"onAdReady");
        showTip("广告准备好");
        ((ViewGroup) getWindow().getDecorView()).addView(view);
    }

    @Override
    public void onAdClick() {
        // A click does not hand off; the return to this activity is handled through onResume.
        AdManager.onSplashAdClick(Parms.AD_SPLASH_CLICK, "");
        MainUtils.show_log(TAG,"onAdClick");
        showTip("广告被点击");
    }

    @Override
    public void onAdSkip() {
        MainUtils.show_log(TAG,"onAdSkip");
        showTip("广告被跳过");
        // A skip hands off after 500 ms, like a failure.
        toNextActivity(500);
    }

    @Override
    public void onAdTimeOver() {
        MainUtils.show_log(TAG,"onAdTimeOver");
        showTip("广告加载超时");
        // Same 500 ms hand-off as a skip.
        toNextActivity(500);
    }

}
