/*
 * Routes WeChat SDK responses. With no account logged in, every response goes to the base class.
 * Otherwise only an auth response whose state equals loginState and whose errCode is ERR_OK
 * reaches handleAuthResponse. Every other response finishes the activity.
 */
package com.ralrazo.UI.wxapi;

import android.app.Activity;
import android.os.Handler;

import com.ralrazo.login.BaseWXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import nordaria.account.AccountManager;

public class WXEntryActivity extends BaseWXEntryActivity {

    public final boolean handleAuthResp(final SendAuth.Resp response, final Activity activity,
        final Handler handler) {
        int errCode = response.errCode;
        // A false return here makes onResp fall through to finish(), so a failed or cancelled
        // authorization simply closes the screen.
        if (errCode != BaseResp.ErrCode.ERR_OK) {
            return false;
        }

        super.handleAuthResponse(response, activity, handler);

        return true;

    }

    @Override
    public void onResp(final BaseResp response) {

        if (!AccountManager.getInstance().isLoggedIn()) {
            super.onResp(response);
            return;
        }

        if (response instanceof SendAuth.Resp) {
            final SendAuth.Resp resp = (SendAuth.Resp) response;
            String state = resp.state;
            // The null check keeps equals off a null state, and the short-circuit means
            // handleAuthResp runs only when the state matches.
            if (null != state && state.equals(loginState) && handleAuthResp(resp, this, new Handler())) {
                return;
            }
        }
        finish();
    }
}
