/*
 * Activity that receives WeChat SDK callbacks for a login. onCreate creates and registers the
 * static IWXAPI, then passes the launching intent to it, and onNewIntent does the same for later
 * intents. onResp keeps only SendAuth responses whose state matches loginState and gives them to
 * handleAuthResponse, which on ERR_OK posts an AuthLoginTask. That task and TokenFetchTask share
 * this activity's progressDialog and call fetchUserInfo to add the nickname and avatar.
 */
package com.ralrazo.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import nordaria.login.LoginFlow;
import nordaria.login.ThirdPartyLogin;
import nordaria.login.ThirdPartyUser;

import org.json.JSONObject;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
	public ProgressDialog progressDialog;

	/**
	 * Static, so each onCreate replaces it; handleIntent does nothing while it is null.
	 */
	public static IWXAPI wxApi;

	/**
	 * Compared with each SendAuth response's state in onResp; only a match starts
	 * handleAuthResponse.
	 */
	public static String loginState = "dian91_login";

	/**
	 * Created with the looper of the thread constructing the activity; AuthLoginTask is posted to
	 * it.
	 */
	public Handler handler = new Handler();

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置隐藏Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置状态栏透明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The window feature and flag are set before super.onCreate, since requestWindowFeature
		// must come before any content is added.
		super.onCreate(savedInstanceState);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);

		// 将应用的appId注册到微信
		wxApi.registerApp("YOUR_WX_APP_ID");

		progressDialog = ThirdPartyLogin.createProgressDialog(this);
		progressDialog.setMessage("登录中...");
		// Called last, so wxApi and progressDialog already exist when the SDK dispatches onResp
		// for this intent.
		handleIntent(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginFlow.dismissDialog(progressDialog);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// A null response or any other type only finishes the activity.
		if (resp != null && resp instanceof SendAuth.Resp) {
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp loginResp = (SendAuth.Resp) resp;
				if (loginResp.state != null && loginResp.state.equals(loginState)) {
					handleAuthResponse((SendAuth.Resp) resp, this, handler);
				}
			}
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp loginResp = (SendAuth.Resp) resp;
				// A false authResult finishes the activity, first reporting failure only when
				// state is null or empty; a true authResult leaves it open for the login task.
				if (!loginResp.authResult) {
					if (TextUtils.isEmpty(loginResp.state)) {
						LoginFlow.postLoginFailure(this, handler, progressDialog, null);
					}
					finish();
					return;
				}
				return;
			}
			finish();
			return;
		}
		finish();
	}

	// 将Intent交给微信SDK处理
	public final void handleIntent(Intent intent) {
		if (wxApi != null) {
			wxApi.handleIntent(intent, this);
		}
	}

	// 登陆微信
	public void handleAuthResponse(SendAuth.Resp loginResp, Activity loginActivity, Handler loginHandler) {
		// Only ERR_OK continues the login; denied, cancelled and every other code finish
		// loginActivity without a failure callback.
		switch (loginResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 拒绝授权
			loginActivity.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			loginHandler.post(new AuthLoginTask(this, loginResp, loginActivity, loginHandler));
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 用户取消
			loginActivity.finish();
			break;
		default:
			loginActivity.finish();
			break;
		}
	}

	public void fetchUserInfo(ThirdPartyUser user) {
		// Without an access token no request is made and the user's nickname and avatar stay as
		// they were.
		if (TextUtils.isEmpty(user.accessToken)) {
			return;
		}
		try {
			String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + user.accessToken + "&openid=" + user.openId;
			Request userInfoReq = new Request.Builder().get().url(userInfoUrl).build();
			// Blocking network call, so it must run off the main thread, as it does inside
			// TokenFetchTask.
			String userInfo = new OkHttpClient.Builder().build().newCall(userInfoReq).execute().body().string();
			JSONObject userInfoObj = new JSONObject(userInfo);
			// optString returns an empty string for a missing key instead of throwing.
			user.nickname = userInfoObj.optString("nickname");
			String headImg = userInfoObj.optString("headimgurl");
			user.avatarUrl = headImg;
		} catch (Throwable e) {
			// Any failure, such as a network error or a body that is not JSON, is only logged and
			// leaves the user's fields unchanged.
			Log.e("xxx", "", e);
		}
	}
}
