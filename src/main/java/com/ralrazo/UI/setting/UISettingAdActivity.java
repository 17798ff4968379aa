/*
 * Lets the user toggle personalized ad recommendation. A tap on the content row flips the setting
 * stored by AdManager and logs analytics event 100179 with a label for the new choice. It then
 * redraws the switch image from the setting read back from AdManager.
 */
package com.ralrazo.UI.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.dalneno.adSdk.AdManager;

public class UISettingAdActivity extends UIBaseAty {

    private ViewGroup contentLayout;
    private ImageView recommendSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_ad);
        disableViewEffect(R.id.rl_title);
        initView();
        updateSwitchImage();
    }

    public final void initView() {
        contentLayout = (ViewGroup)findViewById(R.id.setting_ad_content_layout);
        recommendSwitch = (ImageView)findViewById(R.id.setting_recommend_switch);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The current setting decides the direction: if it is on, it is disabled with the
                // argument 365; otherwise it is enabled again.
                if (AdManager.isAdRecommend(context)) {
                    AdManager.disableAdRecommend(context, 365);
                    Analytics.submitEvent(UISettingAdActivity.this, 100179, "点击个性化广告关闭");
                } else {
                    AdManager.enableAdRecommend(context);
                    Analytics.submitEvent(UISettingAdActivity.this, 100179, "点击个性化广告开启");
                }

                refreshRecommendSwitch(UISettingAdActivity.this);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the setting back from AdManager instead of keeping a local flag, so the image matches
     * what was stored.
     */
    private void updateSwitchImage() {
        if (AdManager.isAdRecommend(this)) {
            recommendSwitch.setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            recommendSwitch.setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }
    }

    private static void refreshRecommendSwitch(UISettingAdActivity activity) {
        activity.updateSwitchImage();
    }
}
