/*
 * Runnable posted on the login handler after an ERR_OK auth response. It shows the activity's
 * progress dialog, then hands the response's openId and code to a TokenFetchTask started through
 * BackgroundTask, keeping the activity, login activity and handler so later steps can reach them.
 */
package com.ralrazo.login;

import android.app.Activity;
import android.os.Handler;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import nordaria.task.BackgroundTask;

public class AuthLoginTask implements Runnable {
	public final SendAuth.Resp loginResp;
	public final Activity loginActivity;
	public final BaseWXEntryActivity activity;
	public final Handler loginHandler;

	public AuthLoginTask(BaseWXEntryActivity activity, SendAuth.Resp loginResp, Activity loginActivity, Handler loginHandler) {
		this.activity = activity;
		this.loginResp = loginResp;
		this.loginActivity = loginActivity;
		this.loginHandler = loginHandler;
	}

	@Override
	public void run() {
		// Runs on the handler's thread, so the dialog appears before the network work begins in
		// the background task.
		activity.progressDialog.show();

		final String openId = loginResp.openId;

		final String code = loginResp.code;

		// The access token is passed as null, so TokenFetchTask always takes its code-exchange
		// path from here.
		BackgroundTask.execute(new TokenFetchTask(this, openId, null, code));
	}

}
