/*
 * Runs the account card: login prompt or avatar, display name, user id and coin balance, and
 * toggles the pet section and close-account row to match login state. refreshCard is the central
 * redraw, called after construction, login, logout and a login failure reported by the coin
 * request. Clicks route through one onClick to login, logout, recharge, order list, avatar upload
 * and nickname edit; recharge and avatar upload run one-key login first when needed and retry
 * themselves on success. refreshPending and the pet helper's refreshing flag are consumed by
 * onResumeRefresh, which sends a single GameBridge notification.
 */
package nordaria.profile;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.RechargeOrderListActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.game.protocol.PhotoPick.PhotoPickResult;
import com.ralrazo.request.AvatarUploadRequest.AvatarUploadRequest;
import com.ralrazo.request.AvatarUploadRequest.AvatarUploadRequestParams;
import com.ralrazo.request.AvatarUploadRequest.AvatarUploadResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.UserCoinRequest.UserCoinRequest;
import com.ralrazo.request.UserCoinRequest.UserCoinRequestParams;
import com.ralrazo.request.UserCoinRequest.UserCoinResult;
import com.ralrazo.request.UserNameUpdateRequest.UserNameUpdateRequest;
import com.ralrazo.request.UserNameUpdateRequest.UserNameUpdateRequestParams;
import com.ralrazo.request.UserNameUpdateRequest.UserNameUpdateResult;

import nordaria.account.AccountManager;
import nordaria.account.ChargeUi;
import nordaria.blur.ImageLoader;
import nordaria.dialog.InputDialog;
import nordaria.game3.GameBridge;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.photopick.PhotoPickCallback;
import nordaria.util.PhotoPickHelper;
import nordaria.util.TextFilters;
import nordaria.util.ThreadHolder;
import nordaria.util.ThrottleUtil;
import nordaria.util4.SettingsConfig;

public class UserCardHelper extends ContextWrapper implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set after the server accepts a new user name; onResumeRefresh clears it.
     */
    public boolean refreshPending = false;

    public ImageView avatarView;
    public TextView toLoginView;
    public View loginLayout;
    public TextView nicknameView;
    public TextView idView;
    public TextView logoutView;
    public TextView useWaterView;
    public TextView buyWaterView;
    public View loggedInLayout;
    /**
     * Shown only while logged in; see refreshCard.
     */
    public final AccountCloseHelper accountCloseHelper;
    public View rootView;

    public PetProfileHelper petHelper;

    /**
     * Expects ivAvatar, tvToLogin, layoutLogin, tvLoginNickName, tvId, tvToLogout, tvUseWater and
     * tvBuyWater under rootView; the pet and close-account helpers come from the caller and are
     * only toggled here.
     */
    public UserCardHelper(View rootView, View loggedInLayout, PetProfileHelper petHelper, AccountCloseHelper accountCloseHelper) {
        super(rootView.getContext());
        this.rootView = rootView;
        this.petHelper = petHelper;
        this.loggedInLayout = loggedInLayout;
        avatarView = rootView.findViewById(R.id.ivAvatar);
        toLoginView = rootView.findViewById(R.id.tvToLogin);
        loginLayout = rootView.findViewById(R.id.layoutLogin);
        nicknameView = rootView.findViewById(R.id.tvLoginNickName);
        idView = rootView.findViewById(R.id.tvId);
        logoutView = rootView.findViewById(R.id.tvToLogout);
        useWaterView = rootView.findViewById(R.id.tvUseWater);
        buyWaterView = rootView.findViewById(R.id.tvBuyWater);
        this.accountCloseHelper = accountCloseHelper;
        toLoginView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        buyWaterView.setOnClickListener(this);
        loggedInLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);

        refreshCard();

        SettingsPrefs.registerSettingListener(this);
        // Cleared after the first redraw so construction never triggers a resume notification.
        refreshPending = false;
    }

    /**
     * 充值回调
     */
    private void onChargeResult(boolean success) {
        Log.e("xxx", "charge result " + success);
        // Only a successful charge reloads the balance; a failed one leaves the shown count.
        if (success) {
            loadCoinCount();
        }
    }

    /**
     * When logged out it logs in first and calls itself again on success, which then takes the
     * charge branch; a failed login only shows a toast.
     */
    public final void onRechargeClick() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean success) {
                    if (success) {
                        refreshCard();
                        onRechargeClick();
                    } else {
                        ToastUtils.showToastLong("登录失败，请稍后重试。");
                    }
                }
            });
            return;
        }
        ChargeUi.requestCharge(rootView.getContext(), "APP_SETTING_RECHARGE", success -> onChargeResult(success));
    }

    /**
     * Static, so the last loaded balance is shared by all instances; it is zeroed on fetch
     * failure, on logout and in the logged-out redraw.
     */
    public static int coinCount = 0;

    /**
     * Fetches the balance in the background and writes it to both coinCount and useWaterView; a
     * null result or response shows 0.
     */
    public final void loadCoinCount() {
        Log.e("xxx", "user id " + AccountManager.getInstance().getLoginInfo().userId);
        UserCoinRequest request = new UserCoinRequest();
        request.requestBackground(new UserCoinRequestParams(), new UserCoinRequest.UserCoinOnResponseListener() {

            @Override
            public void onRequestFail(UserCoinResult result) {
                // A login failure redraws the card from the current login state before the count
                // is zeroed.
                if (result.isLoginFail()) {
                    refreshCard();
                }
                useWaterView.setText("0");
                coinCount = 0;
            }

            @Override
            public void onRequestSuccess(UserCoinResult result) {
                if (result != null && result.response != null) {
                    coinCount = result.response.count;
                    useWaterView.setText(coinCount + "");
                } else {
                    useWaterView.setText("0");
                    coinCount = 0;
                }

            }

        });
    }

    public final void logout() {
        // The cache is zeroed and the account logged out before refreshCard, which then draws
        // whatever state AccountManager reports.
        coinCount = 0;
        AccountManager.getInstance().logout();
        refreshCard();
    }

    /**
     * Call once when the screen is torn down; it covers the pet helper's listener as well.
     */
    public void release() {
        petHelper.release();
        SettingsPrefs.unregisterSettingListener(this);
    }

    /**
     * Call on resume; if a user-name change or a pet name edit is pending, both flags are cleared
     * and one sendNativeAction1204 is sent, e.g. two edits before a resume still send one.
     */
    public void onResumeRefresh() {
        if (refreshPending || petHelper.isRefreshing()) {
            refreshPending = false;
            petHelper.setRefreshing(false);
            GameBridge.sendNativeAction1204();
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped; an id with no case falls through and does nothing.
        if (ThrottleUtil.isRapidCall()) return;
        switch (v.getId()) {

            case R.id.tvOrderList:
                onOrderListClick(v);
                break;
            case R.id.setting_user_info:
            case R.id.tvToLogin:
                onLoginClick(v);
                break;
            case R.id.ivAvatar:
                onAvatarClick(v);
                break;
            case R.id.tvLoginNickName:
                onNicknameClick(v);
                break;
            case R.id.tvToLogout:
                logout();
                break;
            case R.id.tvBuyWater:
                onRechargeClick();
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!TextUtils.isEmpty(key)) {
            // Only the login-info key matters here: avatar and display name are redrawn, while
            // visibility and balance are left to refreshCard.
            if (TextUtils.equals(key, "LOGIN_INFO")) {
                ImageLoader imageLoader = ImageLoader.withView(avatarView);
                imageLoader.placeholderAndError(R.drawable.life_logined_avatar);
                imageLoader.load(AccountManager.getInstance().getUserAvatar());
                imageLoader.into(avatarView);
                nicknameView.setText(AccountManager.getInstance().getDisplayName());
            }
        }

    }

    /**
     * Same login-then-retry pattern as onRechargeClick with the same view, but a failed login is
     * silent here.
     */
    public final void onAvatarClick(final View v) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean success) {
                    if (success) {
                        refreshCard();
                        onAvatarClick(v);
                    }
                }
            });
            return;
        }
        SettingsConfig config = new SettingsConfig();
        config.prefetchEnabled = true;
        config.threadCount = 1;
        config.retryCount = 1;
        config.lastVersion = 100;
        config.launchCount = 100;
        config.bufferSize = 0;
        PhotoPickCallback callback = new PhotoPickCallback() {
            @Override
            public void onSuccess(PhotoPickResult result) {
                // A non-empty picturePath is joined to the photo directory, e.g. directory /d and
                // name a.jpg give /d/a.jpg; a null result or empty path reaches setFile unchanged.
                String filePath = null;
                if (result != null) {
                    filePath = result.picturePath;
                }
                if (!TextUtils.isEmpty(filePath)) {
                    filePath = PhotoPickHelper.getPhotoDir() + "/" + filePath;
                }
                Log.e("TakePhotoUtil", "success:" + filePath);
                AvatarUploadRequest request = new AvatarUploadRequest();
                AvatarUploadRequestParams params = new AvatarUploadRequestParams();
                params.setFile(filePath);
                request.requestBackground(params, new AvatarUploadRequest.AvatarUploadOnResponseListener() {

                    @Override
                    public void onRequestFail(AvatarUploadResult result) {
                        ToastUtils.showToastShort("头像替换失败");
                    }

                    @Override
                    public void onRequestSuccess(AvatarUploadResult result) {
                        // Success needs a non-empty returned URL; the image is shown right away
                        // and also stored in AccountManager.
                        if (result != null
                                && result.response != null
                                && !TextUtils.isEmpty(result.response.url)) {
                            ToastUtils.showToastShort("头像替换成功");
                            ImageLoader imageLoader = ImageLoader.withView(avatarView);
                            imageLoader.load(result.response.url);
                            imageLoader.into(avatarView);
                            AccountManager.getInstance().setUserAvatar(result.response.url);
                        } else {
                            ToastUtils.showToastShort("头像替换失败");
                        }
                    }

                });
            }

            // Picker failures are only logged; the user sees no message.
            @Override
            public void onFail(RequestResult error) {
                if (error != null) {
                    Log.e("xxx", "onFail:" + error.errorMessage);
                }
            }


        };
        PhotoPickHelper.create(v.getContext(), config, callback);
    }

    /**
     * Edits the account user name on the server, with the same 10-char cap and filter chain as the
     * pet name dialogs.
     */
    public final void onNicknameClick(View v) {
        InputDialog dialog = new InputDialog(this);
        dialog.create();
        dialog.setTitle("昵称");
        dialog.setMessage(nicknameView.getText().toString());
        dialog.setCancelButton(getString(R.string.cancel), null);
        final TextView inputView = dialog.getInputView();
        InputFilter[] oldInputFilters = inputView.getFilters();
        InputFilter[] newInputFilters = TextFilters.appendFilter(oldInputFilters, new InputFilter.LengthFilter(10));
        inputView.setFilters(newInputFilters);
        inputView.setFilters(TextFilters.appendFilter(inputView.getFilters(), new TextFilters.ChineseTextFilter()));
        dialog.setOkButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 100150, "弹窗-点击确定");
                final String newName = dialog.getInputText();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.makeToast(getApplicationContext(), "新昵称不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is dismissed right after the request is sent, so the outcome reaches
                // the user only as a toast.
                UserNameUpdateRequest request = new UserNameUpdateRequest();
                UserNameUpdateRequestParams params = new UserNameUpdateRequestParams();
                params.jsonPostParams.userName = newName;
                request.requestBackground(params, new UserNameUpdateRequest.UserNameUpdateOnResponseListener() {

                    @Override
                    public void onRequestFail(UserNameUpdateResult result) {
                        ToastUtils.showToastShort("昵称修改失败");
                    }

                    @Override
                    public void onRequestSuccess(UserNameUpdateResult result) {
                        // Only a response msg exactly equal to succeed counts; any other text or a
                        // missing field is treated as failure.
                        if (result != null
                                && result.response != null
                                && result.response.msg != null
                                && result.response.msg.equals("succeed")) {
                            // Marks a pending resume notification; nicknameView is not set here
                            // and changes only through onSharedPreferenceChanged or refreshCard.
                            refreshPending = true;
                            AccountManager.getInstance().setUserName(newName);
                            ToastUtils.showToastShort("昵称修改成功");
                        } else {
                            ToastUtils.showToastShort("昵称修改失败");
                        }
                    }

                });
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 100150, "弹窗-点击取消");
            }
        });
        dialog.show();

    }

    /**
     * Redraws the whole card from AccountManager; the two branches set the same views to opposite
     * states, so a new view must be handled in both.
     */
    public final void refreshCard() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Logged in, the card body itself is not clickable; the else branch routes card taps
            // to onClick.
            rootView.setOnClickListener(null);
            loggedInLayout.setVisibility(View.VISIBLE);
            petHelper.setRootVisibility(View.VISIBLE);
            // Shows the cached balance at once; loadCoinCount below replaces it when the request
            // answers.
            useWaterView.setText(coinCount + "");
            // Without login info the name and id keep whatever they showed before.
            if (AccountManager.getInstance().getLoginInfo() != null) {
                String nickName = AccountManager.getInstance().getDisplayName();
                nicknameView.setText(nickName);
                // The id appears only for a positive userId, e.g. userId 0 hides it; INVISIBLE
                // keeps its space.
                if (AccountManager.getInstance().getLoginInfo().userId > 0) {
                    idView.setVisibility(View.VISIBLE);
                    idView.setText("id:" + AccountManager.getInstance().getLoginInfo().userId);
                } else {
                    idView.setVisibility(View.INVISIBLE);
                }
            }
            loginLayout.setVisibility(View.VISIBLE);
            toLoginView.setVisibility(View.GONE);
            ImageLoader imageLoader = ImageLoader.withView(avatarView);
            imageLoader.placeholderAndError(R.drawable.life_logined_avatar);
            imageLoader.load(AccountManager.getInstance().getUserAvatar());
            imageLoader.into(avatarView);
            loadCoinCount();
            accountCloseHelper.setVisible(View.VISIBLE);
        } else {
            // Tapping anywhere on the card goes to onClick, which acts only for listed ids.
            rootView.setOnClickListener(this);
            loggedInLayout.setVisibility(View.GONE);
            petHelper.setRootVisibility(View.GONE);
            useWaterView.setText("0");
            coinCount = 0;
            loginLayout.setVisibility(View.GONE);
            toLoginView.setVisibility(View.VISIBLE);
            avatarView.setImageResource(R.drawable.life_default_avatar);
            accountCloseHelper.setVisible(View.GONE);
        }

    }

    /**
     * Logs in regardless of current state; success redraws the card, failure posts a toast to the
     * UI thread.
     */
    public final void onLoginClick(View v) {
        Analytics.submitEvent(v.getContext(), 100002);
        AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
            @Override
            public void onLoginFinish(boolean success) {
                if (success) {
                    refreshCard();
                } else {
                    ThreadHolder.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastLong("登录失败，请稍后重试。");
                        }
                    });
                }
            }

        });
    }

    /**
     * Starts RechargeOrderListActivity from the clicked view's context; no login check is made
     * here.
     */
    public final void onOrderListClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, RechargeOrderListActivity.class);
        context.startActivity(intent);
    }


}
