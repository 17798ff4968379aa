/*
 * Shows the gift-claim step of the new-user guide. It greets the stored nickname and animates a
 * pointing finger over the gift. The first tap opens the gift and shows a clothes reward dialog.
 * Dismissing that dialog opens a water reward dialog, and dismissing the water dialog resets the
 * guide through GuideNavigator and finishes the activity, so the two dialogs always appear in that
 * order.
 */
package com.ralrazo.UI.guide;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.dialog.GiftDialog;
import nordaria.game3.NickNameStore;
import nordaria.guide.GuideNavigator;

/**
 * 新手引导：领取礼包
 */

public class UIGiftGuideActivity extends BaseActivity implements View.OnClickListener {
    public TextView nicknameHint;
    public ImageView giftIcon;
    public ImageView fingerIcon;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.guide_gift);

        nicknameHint = (TextView) findViewById(R.id.tvNickNameHint);
        giftIcon = (ImageView) findViewById(R.id.ivGift);
        fingerIcon = (ImageView) findViewById(R.id.ivFinger);

        findViewById(R.id.layoutGift).setOnClickListener(this);


        String nickName = NickNameStore.getNickName();

        nicknameHint.setText(nickName + "，我有名字了耶！");

        // The finger starts 100 px right of and below its laid-out position and slides back to it
        // over 1000 ms. REVERSE with a repeat count of -1 (infinite) makes it slide out and back
        // without end, so one full out-and-back cycle takes 2000 ms.
        TranslateAnimation builtInFiller = new TranslateAnimation(100, 0, 100, 0);
        builtInFiller.setRepeatMode(Animation.REVERSE);
        builtInFiller.setDuration(1000);
        builtInFiller.setRepeatCount(-1);
        fingerIcon.startAnimation(builtInFiller);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Analytics.submitEvent(getApplicationContext(), 100037);
        // Removing the listener ignores any further taps on the gift layout, so the dialog chain
        // can start only once.
        v.setOnClickListener(null);
        giftIcon.setImageResource(R.drawable.guide_gift_icon_gift_open);
        fingerIcon.setVisibility(View.GONE);
        // Stops the endless animation; hiding the view is kept separate from stopping its
        // animation.
        fingerIcon.clearAnimation();
        showClothesDialog();
    }

    /**
     * Builds the first reward dialog. Its dismiss listener calls showWaterDialog, which is the
     * only path to the second dialog.
     */
    public final void showClothesDialog() {
        GiftDialog giftDialog = new GiftDialog(this);
        giftDialog.setFloating();
        giftDialog.setTransparent();
        giftDialog.setFullScreen();
        giftDialog.setTitle("恭喜获得");
        giftDialog.setContentLayout(R.layout.guide_gift_dialog_clothes);

        giftDialog.setOnDismissListener((dlg)->{onClothesDialogDismissed(dlg);});

        giftDialog.show();
    }

    /**
     * Configured the same way as the clothes dialog except for the content layout. Dismissing it
     * ends this guide step.
     */
    public final void showWaterDialog() {
        GiftDialog giftDialog = new GiftDialog(this);
        giftDialog.setFloating();
        giftDialog.setTransparent();
        giftDialog.setFullScreen();
        giftDialog.setTitle("恭喜获得");
        giftDialog.setContentLayout(R.layout.guide_gift_dialog_water);

        giftDialog.setOnDismissListener((dlg)->{onWaterDialogDismissed(dlg);});

        giftDialog.show();
    }

    private void onClothesDialogDismissed(DialogInterface dlg) {
        showWaterDialog();
    }

    /**
     * Runs only after the water dialog closes, so the guide is reset only after both rewards have
     * been shown.
     */
    private void onWaterDialogDismissed(DialogInterface dlg) {
        GuideNavigator.resetGuide(this);
        finish();
    }
}
