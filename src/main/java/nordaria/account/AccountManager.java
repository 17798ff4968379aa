/*
 * Keeps the signed-in account's state (server token, expiry, user id, display name, avatar, AES
 * key) in one LoginInfo that is saved as JSON in settings and read back when the singleton is
 * built. Sign-in runs through loginWithOneKey, which shows the one-key authorization page and
 * falls back to SMS or third-party login screens. Every sign-in path ends by storing the token
 * fields and calling saveLoginInfo. A successful sign-in through loginWithOneKey then goes through
 * PostLoginCallback, which calls fetchUserInfo to sync names and avatars and notifies the
 * registered LoginStateListeners. refreshToken renews the token, and logout clears it when renewal
 * fails.
 */
package nordaria.account;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.Module.UserInfoManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.login.OtherLoginActivity;
import com.ralrazo.request.CryptProcess;
import com.ralrazo.request.GetUserInfoRequest.GetUserInfoRequest;
import com.ralrazo.request.GetUserInfoRequest.GetUserInfoRequestParams;
import com.ralrazo.request.GetUserInfoRequest.GetUserInfoResult;
import com.ralrazo.request.LoginBySmsRequest.LoginBySmsResult;
import com.ralrazo.request.LoginRequest.LoginRequest;
import com.ralrazo.request.LoginRequest.LoginRequestParams;
import com.ralrazo.request.LoginRequest.LoginResult;
import com.ralrazo.request.LoginVenderRequest.LoginVenderResult;
import com.ralrazo.request.UpdateTokenRequest.UpdateTokenRequest;
import com.ralrazo.request.UpdateTokenRequest.UpdateTokenRequestParams;
import com.ralrazo.request.UpdateTokenRequest.UpdateTokenResult;
import com.ralrazo.request.UploadUserInfoRequest.UploadUserInfoRequest;
import com.ralrazo.request.UploadUserInfoRequest.UploadUserInfoRequestParams;
import com.ralrazo.request.UploadUserInfoRequest.UploadUserInfoResult;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import nordaria.game3.GameBridge;
import nordaria.game3.NickNameStore;
import nordaria.helper.NetworkChecker;
import nordaria.helper.SettingsPrefs;
import nordaria.ui.LoginThemeFactory;
import nordaria.util2.ActivityTracker;

import java.security.NoSuchAlgorithmException;
import java.util.WeakHashMap;

public class AccountManager {
    /**
     * Settings key under which saveLoginInfo stores the whole LoginInfo as JSON and the
     * constructor reads it back.
     */
    private static final String LOGIN_INFO_KEY = "LOGIN_INFO";
    private Gson gson = new Gson();
    private LoginRequest loginRequest;
    private LoginRequestParams loginRequestParams;
    private boolean oneKeyReady;
    private UpdateTokenRequest updateTokenRequest;
    private UpdateTokenRequestParams updateTokenRequestParams;
    /**
     * Profile values from a third-party sign-in, held from onVenderLoginSuccess until
     * fetchUserInfo uses them as fallbacks and then sets both back to null.
     */
    private String thirdPartyNickName;
    private String thirdPartyAvatar;
    /**
     * Not null after the constructor; every getter and login path reads and writes this one object
     * in place.
     */
    private LoginInfo loginInfo;
    /**
     * Only the keys are used, as a set of listeners. The map holds them weakly, so a listener that
     * nothing else references can drop out without being removed.
     */
    private WeakHashMap<LoginStateListener, Void> listeners = new WeakHashMap<>();

    /**
     * An empty setting, or JSON that Gson parses to null, leaves a fresh LoginInfo with an empty
     * token, which means signed out.
     */
    public AccountManager() {
        String json = SettingsPrefs.getSettingString(LOGIN_INFO_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            loginInfo = gson.fromJson(json, LoginInfo.class);
        }
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        UserInfoManager.getInstance();
    }


    /**
     * The instance is built on the first call, when InstanceHolder is first loaded; JVM class
     * initialization runs that construction only once, even across threads.
     */
    public static AccountManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Appends the id to a fixed prefix; for example, userId 42 gives "精灵研究员42".
     */
    public static String getDefaultNickName(long userId) {
        return "精灵研究员" + userId;
    }

    /**
     * Returns false only for null. Adding a listener twice keeps a single entry, so it is notified
     * once per change.
     */
    public boolean addLoginStateListener(LoginStateListener loginStateListener) {
        if (loginStateListener == null) {
            return false;
        } else {
            listeners.put(loginStateListener, null);
        }
        return true;
    }

    /**
     * Only sets the in-memory key, and nothing is saved here; if the algorithm is missing, the old
     * value stays in place.
     */
    private void refreshAesKey() {
        try {
            loginInfo.aesKey = CryptProcess.getAesKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole object, so any field changed without a later call here is lost on restart.
     */
    public void saveLoginInfo() {
        /**save loginInfo**/
        SettingsPrefs.putSettingString(LOGIN_INFO_KEY, new Gson().toJson(loginInfo));
    }

    public void setUserAvatar(String avatarUrl) {
        if (loginInfo == null) return;
        this.loginInfo.userAvatar = avatarUrl;
        saveLoginInfo();
    }

    public void setUserName(String name) {
        if (loginInfo == null) return;
        this.loginInfo.userName = name;
        saveLoginInfo();
    }

    /**
     * Sets both fields to null (logout sets them to empty strings) and resets the UserInfoManager
     * data, so a new account doesn't show the previous account's profile.
     */
    private void clearThirdPartyInfo() {
        this.loginInfo.userName = null;
        this.loginInfo.userAvatar = null;
        UserInfoManager.getInstance().resetUserInfo();
    }

    public void removeLoginStateListener(LoginStateListener loginStateListener) {
        if (loginStateListener != null) {
            listeners.remove(loginStateListener);
        }
    }

    /**
     * Does nothing while offline. The request and its params are created once and reused on later
     * calls.
     */
    public void refreshToken() {
        if (!NetworkChecker.isNetworkAvailable(CalendarApp.appContext)) return;
        if (updateTokenRequest == null) {
            updateTokenRequest = new UpdateTokenRequest();
            updateTokenRequestParams = new UpdateTokenRequestParams();
        }
        updateTokenRequest.requestBackground(updateTokenRequestParams, new UpdateTokenRequest.UpdateTokenOnResponseListener() {
            @Override
            public void onRequestSuccess(UpdateTokenResult _result) {

                // Expiry, user id and token all come from the server response and are saved
                // together before the user id is sent to the game side.
                loginInfo.expires = _result.response.expires;
                loginInfo.userId = _result.response.userId;
                loginInfo.tqToken = _result.response.tqToken;
                saveLoginInfo();

                GameBridge.sendUserId();
            }

            @Override
            public void onRequestFail(UpdateTokenResult _result) {
                // Any failed renewal signs the user out, which also notifies the listeners.
                logout();
            }
        });
    }

    /**
     * Uploads the locally stored nickname and pet name only when logged in, and only once unless
     * force is true. Returns whether a request was sent.
     */
    public boolean uploadUserInfo(boolean force) {
        if (isLoggedIn()
                && (force || !SettingsPrefs.getSettingBoolean("upload_nick", false))) {
            // The flag is set before the request goes out and whatever its result, so a later call
            // without force returns false even if this upload fails.
            SettingsPrefs.putSettingBoolean("upload_nick", true);

            UploadUserInfoRequest uploadUserInfoRequest = new UploadUserInfoRequest();
            UploadUserInfoRequestParams uploadUserInfoRequestParams = new UploadUserInfoRequestParams();
            uploadUserInfoRequestParams.jsonPostParams.nickName = NickNameStore.getNickName();
            uploadUserInfoRequestParams.jsonPostParams.spriteName = NickNameStore.getPetName();
            uploadUserInfoRequest.requestBackground(uploadUserInfoRequestParams, new UploadUserInfoRequest.UploadUserInfoOnResponseListener() {
                @Override
                public void onRequestSuccess(UploadUserInfoResult _result) {
                }

                @Override
                public void onRequestFail(UploadUserInfoResult _result) {

                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化一键登录和微博SDK
     */
    public void init(Context context) {
        String appId = "YOUR_SHANYAN_APP_ID";
        // oneKeyReady becomes true whatever init status code arrives; loginWithOneKey refuses to
        // start until this callback has run.
        OneKeyLoginManager.getInstance().init(context, appId, new InitListener() {
            @Override
            public void getInitStatus(int _code, String _result) {
                Log.e("VVV", "初始化： code==" + _code + "   result==" + _result);
                oneKeyReady = true;
            }
        });
        // weibo sdk
        try {
            // Any failure while installing the Weibo SDK is only printed, so init still finishes
            // for the one-key part.
            AuthInfo weiboAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                    "http://app.example/share/auth",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
            WbSdk.install(context, weiboAuthInfo);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 执行逻辑方法
     *
     * @param action 具体操作逻辑
     */
    public void runAfterLogin(final Runnable action) {
        // When not logged in, this starts a one-key login. The action runs only after that login
        // succeeds; on failure it is dropped without notice.
        if (isLoggedIn()) {
            action.run();
        } else {
            loginWithOneKey(new LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean success) {
                    if (success) {
                        action.run();
                    }
                }
            });
        }
    }

    /**
     * After sign-in, merges the server profile with local and third-party values. On failure it
     * only discards the held third-party values.
     */
    public void fetchUserInfo() {
        GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();
        getUserInfoRequest.requestBackground(new GetUserInfoRequestParams(), new GetUserInfoRequest.GetUserInfoOnResponseListener() {
            @Override
            public void onRequestFail(GetUserInfoResult _result) {
                thirdPartyNickName = null;
                thirdPartyAvatar = null;
            }

            @Override
            public void onRequestSuccess(GetUserInfoResult _result) {
                if (_result != null && _result.response != null) {
                    String nickName = _result.response.nickName;
                    String spriteName = _result.response.spriteName;

                    // If the server has no nickname or pet name, the local ones are pushed with
                    // force and the method returns early, so the third-party fields are not
                    // cleared on this path.
                    if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(spriteName)) {
                        uploadUserInfo(true);
                        return;
                    }

                    ThirdPartyFixer tpFixer = new ThirdPartyFixer();
                    // The server already holds names, so later non-forced uploads are skipped;
                    // local names are overwritten only where they differ.
                    SettingsPrefs.putSettingBoolean("upload_nick", true);
                    String nickName1 = NickNameStore.getNickName();
                    String spriteName1 = NickNameStore.getPetName();
                    if (!TextUtils.equals(nickName1, nickName)) {
                        NickNameStore.setNickName(nickName);
                    }

                    if (!TextUtils.equals(spriteName1, spriteName)) {
                        NickNameStore.setPetName(spriteName);
                    }

                    // An empty server avatar or user name is replaced by the value from the
                    // third-party sign-in, and a matching action is queued.
                    loginInfo.userAvatar = _result.response.userAvatar;
                    if (TextUtils.isEmpty(loginInfo.userAvatar)){
                        loginInfo.userAvatar = thirdPartyAvatar;
                        tpFixer.addAction("FIX_THIRD_AVATAR", thirdPartyAvatar);
                    }
                    loginInfo.userName = _result.response.userName;
                    if (TextUtils.isEmpty(loginInfo.userName)){
                        loginInfo.userName = thirdPartyNickName;
                        tpFixer.addAction("FIX_THIRD_NICK_NAME", thirdPartyNickName);
                    }

                    saveLoginInfo();

                    UserInfoManager.getInstance().updateFromResult(_result);
                    UserInfoManager.getInstance().saveUserInfo();

                    GameBridge.sendNativeAction1204();

                    // Queued actions run only after the merged profile is saved and the game side
                    // is notified.
                    tpFixer.runActions();
                }
                // Cleared after every response that reaches this point, so the fallbacks apply to
                // only one fetch after a third-party sign-in.
                thirdPartyNickName = null;
                thirdPartyAvatar = null;
            }
        });
    }

    public String getUserAvatar() {
        if (loginInfo == null) return null;
        return loginInfo.userAvatar;
    }

    /**
     * Synchronized so two callers can't both find the key invalid and generate different keys. The
     * returned value is whatever refreshAesKey left in place.
     */
    @NonNull
    public synchronized String getAesKey() {
        if (CryptProcess.isAESKeyInvalid(loginInfo.aesKey)) {
            refreshAesKey();
        }
        return loginInfo.aesKey;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Falls back in order: a temporary name when there is no user id above 0, then the saved user
     * name, then the id-based default.
     */
    public String getDisplayName() {
        if (loginInfo == null || loginInfo.userId <= 0) {
            return "临时研究员";
        }

        if (!TextUtils.isEmpty(loginInfo.userName)) {
            return loginInfo.userName;
        }

        return getDefaultNickName(loginInfo.userId);
    }

    /**
     * Logged-in status rests only on a non-empty server token, not on expiry; see isTokenExpired.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(loginInfo.tqToken);
    }

    private void ensureRequestsInitialized() {
        if (loginRequest == null) loginRequest = new LoginRequest();
        if (loginRequestParams == null) loginRequestParams = new LoginRequestParams();
    }

    public boolean isOneKeyReady() {
        return oneKeyReady;
    }

    /**
     * expires is in seconds. For example, with expires 1000 and the clock at 1001000 ms (1001 s),
     * this returns true.
     */
    public boolean isTokenExpired() {
        return System.currentTimeMillis() / 1000 > loginInfo.expires;
    }

    /**
     * 一键登录
     *
     * @param callback 登录结束后的回调函数
     */
    public void loginWithOneKey(LoginFinishListener callback) {
        // Reports failure at once if the SDK init callback has not arrived.
        if (!isOneKeyReady()) {
            if (callback != null) {
                callback.onLoginFinish(false);
            }
            return;
        }

        // The caller's listener is wrapped so that every ending also resets loggingIn and, on
        // success, fetches the profile and notifies listeners. Third-party screens get a further
        // wrapper that forwards only success.
        callback = new PostLoginCallback(callback);
        LoginFinishListener finalCallback = callback;
        AuthLoginCallback othersCallback = new AuthLoginCallback(callback);
        ensureRequestsInitialized();
        // Cleared at each new attempt so a guard left set by an earlier attempt can't block the
        // third-party buttons.
        loggingIn = false;
        LoginThemeFactory.OnLoginTypeListener actionListener = (type) -> {
            // 1：短信登录
            if (type == 1) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                SmsLoginLauncher.launchSmsLogin(finalCallback);
                return;
            }

            // Ignores repeated taps on third-party login buttons until a callback resets the flag.
            if (loggingIn) {
                return;
            }
            loggingIn = true;

            // The third-party login screen finds its result callback through this static field.
            OtherLoginActivity.pendingCallback = othersCallback;
            OtherLoginActivity.launch(CalendarApp.appContext, type);
        };
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginThemeFactory.createShanYanConfig(CalendarApp.appContext, actionListener),
                LoginThemeFactory.createShanYanConfig(CalendarApp.appContext, actionListener)
        );

        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int _rtnCode, String _result) {
                // Code 1000 means the authorization page opened. On any other code, SMS login is
                // launched instead, unless the top activity already belongs to the SDK.
                if (1000 == _rtnCode) {
                    Log.e("VVV", "拉起授权页成功： _code==" + _rtnCode + "   _result==" + _result);
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + _rtnCode + "   _result==" + _result);
                    Activity currentActivity = ActivityTracker.getTopActivity();
                    // The SDK's activities are recognised by their class name containing its
                    // package prefix.
                    if (currentActivity == null || !currentActivity.getClass().toString().contains("com.chuanglan")) {
                        SmsLoginLauncher.launchSmsLogin(finalCallback);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int _rtnCode, String _result) {
                // 1011 (logged as the user pressing back on the page) returns before the closing
                // finishAuthActivity call below.
                if (1011 == _rtnCode){
                    Log.e("VVV", "用户点击授权页返回： _code==" + _rtnCode + "   _result==" + _result);
                    finalCallback.onLoginFinish(false);
                    return;
                }else if (1000 == _rtnCode) {//请求token成功
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + _rtnCode);
                    // Takes the text between "token":" (9 characters) and the next quote. For
                    // example, {"token":"abc"} gives a start of 1+9=10, a closing quote at 13, and
                    // the token "abc".
                    String token = _result.substring(_result.indexOf("\"token\":\"") + 9, _result.indexOf("\"", _result.indexOf("\"token\":\"") + 10));
                    loginRequestParams.jsonPostParams.appId = "YOUR_SHANYAN_APP_ID";
                    loginRequestParams.jsonPostParams.token = token;
                    // The one-key token is kept on LoginInfo and is saved with the other fields on
                    // success.
                    loginInfo.frgToken = token;

                    Log.e("xxx", "loginRequestParams.jsonPostParams.appId = " + loginRequestParams.jsonPostParams.appId);

                    loginRequest.requestBackground(loginRequestParams, new LoginRequest.LoginOnResponseListener() {
                        @Override
                        public void onRequestSuccess(LoginResult _result) {

                            loginInfo.expires = _result.response.expires;
                            loginInfo.tqToken = _result.response.tqToken;
                            loginInfo.userId = _result.response.userId;
                            // A new account's server profile is loaded later by fetchUserInfo, so
                            // stale names are cleared before saving.
                            clearThirdPartyInfo();
                            saveLoginInfo();

                            UserInfoManager.getInstance().saveUserInfo();

                            // The caller is told before the user id is sent to the game side.
                            finalCallback.onLoginFinish(true);

                            GameBridge.sendUserId();
                        }

                        @Override
                        public void onRequestFail(LoginResult _result) {
                            finalCallback.onLoginFinish(false);
                        }
                    });
                } else {
                    finalCallback.onLoginFinish(false);
                    Log.e("VVV", "用户点击登录获取token失败： _code==" + _rtnCode + "   _result==" + _result);
                }
                // Closes the authorization page right after the login request is sent, without
                // waiting for its response.
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        });
    }

    /**
     * Only the token and profile are cleared; expires, userId and aesKey keep their values.
     */
    public void logout() {
        loginInfo.tqToken = "";
        loginInfo.userName = "";
        loginInfo.userAvatar = "";
        saveLoginInfo();

        UserInfoManager.getInstance().resetUserInfo();
        UserInfoManager.getInstance().saveUserInfo();
        GameBridge.sendNativeAction1202();
        notifyLoginStateListeners();
    }

    private void notifyLoginStateListeners() {
        // Every listener receives the current isLoggedIn value, not a value passed in.
        for (LoginStateListener loginStateListener : listeners.keySet()) {
            if (loginStateListener != null) {
                loginStateListener.onLoginStateChanged(isLoggedIn());
            }
        }
    }

    /**
     * Called with the result of the SMS login screen; records login type 1 and stores the new
     * token the same way the one-key path does.
     */
    public void onSmsLoginSuccess(LoginBySmsResult smsResult) {

        SettingsPrefs.putSettingInt("login_type", 1);
        loginInfo.expires = smsResult.response.expires;
        loginInfo.userId = smsResult.response.userId;
        loginInfo.tqToken = smsResult.response.tqToken;
        clearThirdPartyInfo();
        saveLoginInfo();

        UserInfoManager.getInstance().saveUserInfo();
        GameBridge.sendUserId();
    }


    /**
     * Gson-serialized account record. An empty tqToken means signed out.
     */
    public static class LoginInfo {
        /**
         * Seconds since the epoch, compared against the clock in isTokenExpired.
         */
        public long expires = 0;
        public String tqToken = "";
        public long userId;
        public String userName = "";
        public String userAvatar = "";
        public String aesKey = "";
        public String frgToken;
    }

    private static class InstanceHolder {
        private static AccountManager instance = new AccountManager();
    }

    public interface LoginFinishListener {
        void onLoginFinish(boolean isLoginSuccess);
    }

    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLogin);
    }

    /**
     * Wraps the caller's listener for every loginWithOneKey ending. The caller is always told
     * first; on success the game is notified, the profile is fetched and listeners hear the new
     * state.
     */
    private static class PostLoginCallback implements LoginFinishListener {
        private LoginFinishListener callback;

        public PostLoginCallback(LoginFinishListener callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginFinish(boolean isLoginSuccess) {
            // Reset on every result, success or not, so a new third-party attempt is allowed.
            loggingIn = false;
            if (callback != null) {
                callback.onLoginFinish(isLoginSuccess);
            }
            if (isLoginSuccess) {

                GameBridge.sendNativeAction1204();

                AccountManager instance = AccountManager.getInstance();
                instance.fetchUserInfo();

                instance.notifyLoginStateListeners();
            }
        }
    }

    /**
     * Called with a third-party sign-in result. clearThirdPartyInfo runs first, and the profile
     * passed in is then held for fetchUserInfo instead of being written to LoginInfo.
     */
    public void onVenderLoginSuccess(LoginVenderResult venderResult, int loginType, String nickName, String profileImageUrl) {
        clearThirdPartyInfo();
        loginInfo.expires = venderResult.response.expires;
        loginInfo.userId = venderResult.response.userId;
        loginInfo.tqToken = venderResult.response.tqToken;
        thirdPartyNickName = nickName;
        thirdPartyAvatar = profileImageUrl;
        SettingsPrefs.putSettingInt("login_type", loginType);
        saveLoginInfo();

        UserInfoManager.getInstance().saveUserInfo();
        GameBridge.sendUserId();

    }

    /**
     * A logged-in user gets a token refresh; otherwise the SDK prefetches phone info and only logs
     * the result.
     */
    public void refreshLoginOrPrefetchPhone() {
        if (isLoggedIn()) {
            refreshToken();
        } else {
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                }
            });
        }
    }

    /**
     * Forwards only successful third-party logins and then closes the authorization page. A
     * failure only resets loggingIn, which leaves the page open for another try.
     */
    private static class AuthLoginCallback implements LoginFinishListener {
        private LoginFinishListener callback;

        public AuthLoginCallback(LoginFinishListener callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginFinish(boolean success) {
            loggingIn = false;
            if (success) {
                if (callback != null) {
                    callback.onLoginFinish(success);
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }
        }
    }

    /**
     * Shared across threads by the lambda and both callbacks, so it is static and volatile.
     */
    public static volatile boolean loggingIn;
}
