/*
 * Answers a page's login-info request: with a logged-in, unexpired session it replies at once;
 * otherwise it starts one-key login and lets LoginResultListener reply.
 */
package com.ralrazo.scenelib.activity.web;

import nordaria.account.AccountManager;

// reference by TqWeb
public class LoginCheckTask implements Runnable {
    public final TqWeb web;
    public final JSParam param;

    public LoginCheckTask(TqWeb web, JSParam param) {
        this.web = web;
        this.param = param;
    }

    @Override
    public void run() {
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTokenExpired()) {
            web.callJsLoginResult(param);
        } else {
            AccountManager.getInstance().loginWithOneKey(new LoginResultListener(this));
        }
    }
}
