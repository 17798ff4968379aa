/*
 * Answers a login check request. When the account is already logged in it reports success at once
 * with status 0 and triggerLogin false; otherwise it runs the one-key login and reports status 0
 * with triggerLogin true on success, or a failure. handle casts the params to CheckLoginParams and
 * adapts the LoginCallback to the GameCallback, wrapping any failure in a GameRequestFailResult.
 */
package nordaria.login3;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.CheckLogin.CheckLoginParams;
import com.ralrazo.game.protocol.CheckLogin.CheckLoginResult;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.request.RequestResult;

import nordaria.account.AccountManager;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class LoginRequest2 extends BaseGameHandler {
    @Override
    public int getAction() {
        return 1205;
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        requestLogin((CheckLoginParams) params, new LoginCallback() {
            @Override
            public void onSuccess(CheckLoginResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(RequestResult failResult) {
                callback.onResult(new GameRequestFailResult().setStatus(failResult));
            }
        });
    }

    /**
     * The callback may run synchronously inside this call when already logged in, or later from
     * the login listener.
     */
    public void requestLogin(CheckLoginParams params, LoginCallback callback) {
        if (AccountManager.getInstance().isLoggedIn()) {
            CheckLoginResult result = new CheckLoginResult();
            result.status = 0;
            result.triggerLogin = false;
            callback.onSuccess(result);
        } else {
            AccountManager.getInstance().loginWithOneKey(new AccountManager.LoginFinishListener() {
                @Override
                public void onLoginFinish(boolean isSucc) {
                    if (isSucc) {
                        CheckLoginResult result = new CheckLoginResult();
                        result.status = 0;
                        result.triggerLogin = true;
                        callback.onSuccess(result);
                    } else {
                        // No failure detail exists on this path, so null is reported, and handle
                        // passes that null on to setStatus.
                        callback.onFailure(null);
                    }
                }
            });
        }
    }

    @Override
    public CheckLoginParams parseParams(String params) {
        return gson.fromJson(params, CheckLoginParams.class);
    }
}
