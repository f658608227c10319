/*
 * Dialog click handler whose action is fixed at construction by one of the five type constants, so
 * one class serves the exit, no-op, video and reward buttons.
 */
package com.mirilia.listener;

import android.content.DialogInterface;

import com.mirilia.utils.AdManager;
import com.mirilia.utils.MainUtils;
import com.mirilia.utils.RewardUtils;

public class DialogButtonListener  implements DialogInterface.OnClickListener{


    private static final String TAG = "DialogButtonListener";


    private int which_type_btn = EXIT_APP;

    public static final int EXIT_APP = 0;
    public static final int NOT_WORK = 1;
    public static final int SHOW_VIDEO = 2;
    public static final int GET_GEM_100 = 3;
    public static final int GET_MONEY_500 = 4;

    public DialogButtonListener(int which_type_btn) {
        this.which_type_btn = which_type_btn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The which argument from the dialog is ignored, so the action depends only on the type
        // given to the constructor, and an unknown type does nothing.
        switch (which_type_btn){
            case EXIT_APP:
                System.exit(0);
                break;
            case NOT_WORK:
                MainUtils.show_log(TAG, "按钮被点击了...");
                break;
            case SHOW_VIDEO:
                AdManager.post_show_video(AdManager.video_ad_type, 0);
                break;
            // GET_GEM_100 and GET_MONEY_500 make the same call with AdManager.video_ad_type, and
            // the amounts in their names are not applied here.
            case GET_GEM_100:
                RewardUtils.giveReward(AdManager.video_ad_type);
                break;
            case GET_MONEY_500:
                RewardUtils.giveReward(AdManager.video_ad_type);
                break;
        }


    }

}
