/*
 * Collects the user's nickname and pet name during the guide. Both fields are prefilled from
 * settings and kept in step with later setting changes through a registered preference listener.
 * While the screen is open, a Handler polls every 50 ms until AccountManager reports one-key login
 * ready or the poll count passes 80, then starts a one-key login, and the loading dialog is
 * dismissed in the login callback. The next button is enabled only while both fields have text.
 * Tapping it saves both names, uploads them if logged in and changed, and advances the guide with
 * whether both names were empty. onDestroy unregisters the listener, drops pending poll messages
 * and dismisses the dialog.
 */
package com.ralrazo.UI.guide;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.account.AccountManager;
import nordaria.game3.GameBridge;
import nordaria.game3.NickNameStore;
import nordaria.guide.GuideNavigator;
import nordaria.helper.DialogHelper;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.util.TextFilters;

/**
 * 创建用户信息 的 UI 类
 *
 */
public class UIUserGuideActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        SharedPreferences.OnSharedPreferenceChangeListener {
    public EditText spriteNameEdit;
    public EditText nickNameEdit;
    public TextView nextButton;

    /**
     * True only when both fields are empty. It is recomputed at creation and after each preference
     * change, and passed to GuideNavigator.advanceGuide.
     */
    public boolean nameEmpty;

    public ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingsPrefs.registerSettingListener(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.guide_user);

        spriteNameEdit = (EditText) findViewById(R.id.tvNickNameSprite);
        nickNameEdit = (EditText) findViewById(R.id.tvNickName);
        nextButton = (TextView) findViewById(R.id.tvNext);
        String spriteName = SettingsPrefs.getSettingString("config_key_nick_name_sprite", "");
        String nickName = SettingsPrefs.getSettingString("config_key_nick_name", "");

        spriteNameEdit.addTextChangedListener(this);
        nickNameEdit.addTextChangedListener(this);
        nextButton.setOnClickListener(this);

        // The pet name is written only when it is non-empty, while the nickname is always set.
        // Both cursors are then moved to the end of the text.
        if (!TextUtils.isEmpty(spriteName)) {
            spriteNameEdit.setText(spriteName);
        }
        spriteNameEdit.setSelection(spriteNameEdit.getText().length());
        nickNameEdit.setText(nickName);
        nickNameEdit.setSelection(nickNameEdit.getText().length());


        spriteNameEdit.setFilters(TextFilters.appendFilter(spriteNameEdit.getFilters(), new TextFilters.ChineseTextFilter()));
        nickNameEdit.setFilters(TextFilters.appendFilter(nickNameEdit.getFilters(), new TextFilters.ChineseTextFilter()));

        // 记录进入时两个名字是否都为空
        updateNameEmptyState();

        // Polling starts only after the fields and filters are set up.
        beginWaitAndPoll();
    }

    @Override
    public void onDestroy() {
        SettingsPrefs.unregisterSettingListener(this);

        // Passing null removes every pending poll message, so startSync cannot run after the
        // activity is gone.
        messageHandler.removeCallbacksAndMessages(null);

        dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same watcher is on both fields, so both are checked whichever one changed.
        if (!TextUtils.isEmpty(spriteNameEdit.getText()) && !TextUtils.isEmpty(nickNameEdit.getText())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Read before the names are saved, so it reflects the state at entry or at the last
        // preference change, not the names being submitted now.
        boolean sourceNameEmpty = nameEmpty;

        Analytics.submitEvent(getApplicationContext(), 100036);

        // The old names are captured before saving so the check below can detect a change.
        final String sourceNickName = NickNameStore.getNickName();
        final String sourcePetName = NickNameStore.getPetName();
        String spriteNameStr = spriteNameEdit.getText().toString();
        String nickNameStr = nickNameEdit.getText().toString();

        // The nickname is validated first, so when both fields are empty only the nickname message
        // shows.
        if (TextUtils.isEmpty(nickNameStr)) {
            ToastUtils.makeToast(getApplicationContext(), "新昵称不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(spriteNameStr)) {
            ToastUtils.makeToast(getApplicationContext(), "宠物昵称不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        NickNameStore.setPetName(spriteNameStr);
        NickNameStore.setNickName(nickNameStr);

        // Uploads only when logged in and at least one name differs. TextUtils.equals treats two
        // nulls as equal.
        if (AccountManager.getInstance().isLoggedIn()) {
            boolean changed = false;
            if (!TextUtils.equals(sourceNickName, nickNameStr)) {
                changed = true;
            }
            if (!TextUtils.equals(sourcePetName, spriteNameStr)) {
                changed = true;
            }

            if (changed) {
                AccountManager.getInstance().uploadUserInfo(true);
            }

        }

        GuideNavigator.advanceGuide(this, sourceNameEmpty);
        finish();
    }

    // 每 50ms 轮询一次，直到一键登录就绪或超过 80 次
    public Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (isSyncComplete(msg.what)) {
                startSync();
            } else {
                messageHandler.sendEmptyMessageDelayed(++msg.what, 50);
            }
        }
    };

    public final void beginWaitAndPoll() {
        // The first check is sent at once with what 0, not delayed.
        messageHandler.sendEmptyMessage(0);

        showProgressDialog();
    }

    public final void showProgressDialog() {
        // Creates the dialog only once, so repeated calls reuse the existing instance.
        if (progressDialog == null) {
            progressDialog = DialogHelper.createLoadingDialog(this, "请稍后");
        }
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Clearing the field lets dismiss run twice without harm, and lets a later
        // showProgressDialog create a fresh dialog.
        progressDialog = null;
    }

    public final void startSync() {
        // The callback dismisses the loading dialog whether the login succeeded or failed.
        AccountManager.getInstance().loginWithOneKey((successful)-> onSyncFinished(successful));
    }

    public final boolean isSyncComplete(int waitTimes) {
        if (waitTimes > 80) {
            return true;
        } else {
            AccountManager accountManager = AccountManager.getInstance();
            return accountManager.isOneKeyReady();
        }
    }

    private void onSyncFinished(boolean successful) {
        if (successful) {
            Analytics.submitEvent(this.getApplicationContext(), 100035);

            GameBridge.sendNativeAction8();
        }

        dismissProgressDialog();
    }

    public final void updateNameEmptyState() {
        nameEmpty = TextUtils.isEmpty(nickNameEdit.getText()) && TextUtils.isEmpty(spriteNameEdit.getText());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Null or empty keys are ignored. Any other key, even an unrelated one, recomputes
        // nameEmpty, and setText here also triggers afterTextChanged, which updates the next
        // button.
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.equals(key, "config_key_nick_name")) {
                nickNameEdit.setText(NickNameStore.getNickName());
            } else if (TextUtils.equals(key, "config_key_nick_name_sprite")) {
                spriteNameEdit.setText(NickNameStore.getPetName());
            }

            updateNameEmptyState();
        }
    }
}
