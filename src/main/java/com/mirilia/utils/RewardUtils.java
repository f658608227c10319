package com.mirilia.utils;

import android.widget.Toast;

/**
 * The game that would credit the reward is not here: the reward is logged and shown to the player.
 */
public class RewardUtils {
    private static final String TAG = "RewardUtils";

    public static void giveReward(int video_ad_type) {
        MainUtils.show_log(TAG, "giveReward : " + video_ad_type);
        Toast.makeText(AdManager.mContext, "获得奖励 " + video_ad_type, Toast.LENGTH_SHORT).show();
    }
}
