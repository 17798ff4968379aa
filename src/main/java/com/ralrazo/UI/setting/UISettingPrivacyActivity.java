/*
 * A privacy screen that shows whether each of several runtime permissions is granted. onCreate
 * inflates the layout and binds the fields and click handlers with Butter Knife. It then hides the
 * phone-state row on Android Q or newer. onResume refreshes each permission's label, so changes
 * made in system settings show when the user returns. Tapping a permission row logs an analytics
 * event with a row-specific label, and the ad row opens UISettingAdActivity.
 */
package com.ralrazo.UI.setting;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;

import nordaria.helper.PermissionHelper;
import nordaria.permissioncheck.PermissionUtils;
import nordaria.util3.PlatformUtils;

public class UISettingPrivacyActivity extends UIBaseAty {

    @BindView(R.id.layoutReadPhone)
    public View layoutReadPhone;
    @BindView(R.id.tvReadPhoneState)
    public TextView tvReadPhoneState;
    @BindView(R.id.tvLocationState)
    public TextView tvLocationState;
    @BindView(R.id.tvStorageState)
    public TextView tvStorageState;
    @BindView(R.id.tvRecordAudio)
    public TextView tvRecordAudio;
    @BindView(R.id.tvCamera)
    public TextView tvCamera;
    @BindView(R.id.layoutAdSetting)
    public View layoutAdSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_activity_privacy);

        disableViewEffect(R.id.rl_title);

        // Binding must follow setContentView, because it finds the views in the inflated content;
        // updateAdLayout below needs the bound fields.
        ButterKnife.bind(this);

        updateAdLayout();

        Analytics.submitEvent(this, 100179, "页面总览");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The labels are re-checked on every resume rather than once, so they follow grants or
        // revocations made elsewhere.
        updatePermissionStates();
    }

    @OnClick(R.id.layoutAdSetting)
    public void toAdRecommendSetting(View v) {
        Intent i = new Intent(this, UISettingAdActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    public final void updateAdLayout() {
        // On Q or newer the phone-state row is hidden, and updatePermissionStates skips its label
        // there as well.
        if (PlatformUtils.isAndroidQOrNewer()) {
            layoutReadPhone.setVisibility(View.GONE);
        } else {
            layoutReadPhone.setVisibility(View.VISIBLE);
        }
    }

    public final void updatePermissionStates() {
        if (!PlatformUtils.isAndroidQOrNewer()) {
            boolean readPhoneAllow = PermissionHelper.hasActivityPermissions(this, Manifest.permission.READ_PHONE_STATE);
            tvReadPhoneState.setText(getPermissionText(readPhoneAllow));
        }
        // Each label shows the allowed string when the permission is held, and otherwise the
        // go-to-settings string.
        boolean locationAllow = PermissionHelper.hasActivityPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        tvLocationState.setText(getPermissionText(locationAllow));
        boolean storageAllow = PermissionHelper.hasActivityPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tvStorageState.setText(getPermissionText(storageAllow));
        boolean recordAllow = PermissionHelper.hasActivityPermissions(this, Manifest.permission.RECORD_AUDIO);
        tvRecordAudio.setText(getPermissionText(recordAllow));
        boolean cameraAllow = PermissionHelper.hasActivityPermissions(this, Manifest.permission.CAMERA);
        tvCamera.setText(getPermissionText(cameraAllow));
    }

    @OnClick({R.id.layoutReadPhone, R.id.layoutLocation, R.id.layoutStorage, R.id.layoutRecordAudio, R.id.layoutCamera})
    public void onClick(View v) {
        PermissionUtils.release(v.getContext());
        String title = null;
        // An id without a case leaves title null, and the event is still sent.
        switch (v.getId()) {
            case R.id.layoutReadPhone:
                title = "点击电话信息";
                break;
            case R.id.layoutLocation:
                title = "点击位置信息";
                break;
            case R.id.layoutStorage:
                title = "点击文件存储信息";
                break;
            case R.id.layoutRecordAudio:
                title = "点击麦克风权限";
                break;
            case R.id.layoutCamera:
                title = "点击拍照权限";
                break;
        }
        // Uses the same event id as the page view in onCreate; only the label tells the taps
        // apart.
        Analytics.submitEvent(this, 100179, title);
    }

    public final int getPermissionText(boolean allow) {
        // Returns a string resource id, which setText resolves.
        return allow ? R.string.more_permission_allowed : R.string.more_to_setting_permission;
    }

    @OnClick(R.id.btn_back)
    public void clickBack() {
        finish();
    }
}
