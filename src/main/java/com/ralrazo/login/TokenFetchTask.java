/*
 * Background step of the login that builds a ThirdPartyUser and passes it to
 * LoginFlow.loginWithVender with the shared activity, handler and dialog. When both openId and
 * accessToken are present it skips the token request. Otherwise it exchanges code for an access
 * token and openid over HTTP. Either way fetchUserInfo adds the nickname and avatar before login,
 * and any exception is reported through postLoginFailure.
 */
package com.ralrazo.login;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import nordaria.login.LoginFlow;
import nordaria.login.ThirdPartyUser;

import org.json.JSONObject;

public class TokenFetchTask implements Runnable {
	public final AuthLoginTask authTask;
	public final String openId;
	public final String accessToken;
	public final String code;

	public TokenFetchTask(AuthLoginTask authTask, String openId, String accessToken, String code) {
		this.authTask = authTask;
		this.openId = openId;
		this.accessToken = accessToken;
		this.code = code;
	}

	@Override
	public void run() {
		try {
			// AuthLoginTask passes a null accessToken, so this branch is not taken on that path.
			if (!TextUtils.isEmpty(this.openId) && !TextUtils.isEmpty(this.accessToken)) {
				ThirdPartyUser user = new ThirdPartyUser();
				user.accessToken = this.accessToken;
				user.openId = this.openId;
				this.authTask.activity.fetchUserInfo(user);
				LoginFlow.loginWithVender(this.authTask.loginActivity, this.authTask.loginHandler, this.authTask.activity.progressDialog, user,
						3);
				return;
			}
			String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret="
					+ "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
			Request req = new Request.Builder().get().url(tokenUrl).build();

			// Blocking HTTP call; it is allowed here because this runnable is started through
			// BackgroundTask.
			String result = new OkHttpClient.Builder().build().newCall(req).execute().body().string();
			JSONObject resJson = new JSONObject(result);

			ThirdPartyUser user = new ThirdPartyUser();
			// Missing keys become empty strings, so an error reply leaves the token empty and
			// fetchUserInfo then returns without a request.
			user.accessToken = resJson.optString("access_token");
			user.openId = resJson.optString("openid");

			this.authTask.activity.fetchUserInfo(user);
			LoginFlow.loginWithVender(this.authTask.loginActivity, this.authTask.loginHandler, this.authTask.activity.progressDialog, user,
					3);
		} catch (Exception e) {
			e.printStackTrace();
			// Network or JSON failures end here, and the same dialog and handler are passed to the
			// failure path.
			LoginFlow.postLoginFailure(this.authTask.loginActivity, this.authTask.loginHandler, this.authTask.activity.progressDialog, null);
		}
	}
}
