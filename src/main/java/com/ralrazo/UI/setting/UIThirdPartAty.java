/*
 * Shows an activity whose only content is an empty FrameLayout, with both the frame and the
 * window's decor view set to a transparent background.
 */
package com.ralrazo.UI.setting;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

public class UIThirdPartAty extends UIBaseAty {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundResource(R.color.transparent);
        setContentView(frameLayout);
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
    }
}
