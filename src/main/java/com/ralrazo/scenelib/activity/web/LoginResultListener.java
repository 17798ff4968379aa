/*
 * Receives the one-key login outcome for a LoginCheckTask; only success sends user info through
 * that task's web and param, failure leaves the page unanswered.
 */
package com.ralrazo.scenelib.activity.web;

import nordaria.account.AccountManager;

public class LoginResultListener implements AccountManager.LoginFinishListener {

    public final LoginCheckTask loginCheckTask;

    public LoginResultListener(LoginCheckTask loginCheckTask) {
        this.loginCheckTask = loginCheckTask;
    }

    @Override
    public void onLoginFinish(boolean bSuccess) {
        if (bSuccess) {
            loginCheckTask.web.callJsLoginResult(loginCheckTask.param);
        }
    }
}
