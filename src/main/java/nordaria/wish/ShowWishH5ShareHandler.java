/*
 * Handles the wish share action by opening the popularize fetch URL from the app config. The JSON
 * parameters are parsed into ShowWishH5ShareParams. handle passes an empty WishShareCallback to
 * showWishShare. showWishShare builds a jump intent from the configured URL and starts it through
 * ActivityTracker.
 */
package nordaria.wish;

import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowWishH5Share.ShowWishH5ShareParams;
import com.ralrazo.request.AppConfigRequest.AppConfigResult;

import nordaria.account.AppConfigManager;
import nordaria.util2.ActivityTracker;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class ShowWishH5ShareHandler extends BaseGameHandler {
    @Override
    public ShowWishH5ShareParams parseParams(String paramsString) {
        return gson.fromJson(paramsString,ShowWishH5ShareParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        // The GameCallback given to handle is not used, and the WishShareCallback here has no
        // methods, so nothing is sent back to the caller.
        showWishShare((ShowWishH5ShareParams) params, (new WishShareCallback() {
        }));
    }

    public void showWishShare(ShowWishH5ShareParams params, WishShareCallback callback) {
        // The response is read without a null check, so the app config must already be loaded when
        // this action arrives.
        AppConfigResult.Response response = AppConfigManager.getInstance().getResponse();
        Intent wishIntent = null;
        // Both a wishConfig and a non-empty popularizeFetchUrl are needed. If either is missing,
        // no intent is built and nothing is started.
        if (response.wishConfig != null && !TextUtils.isEmpty(response.wishConfig.popularizeFetchUrl)) {
            wishIntent = JumpUrlControl.buildJumpIntent(CalendarApp.appContext, response.wishConfig.popularizeFetchUrl);
        }
        // Skips the start whenever no intent was built, whether because the config was missing or
        // because buildJumpIntent returned null.
        if (wishIntent != null) {
            ActivityTracker.startActivity(wishIntent);
        }
    }

    @Override
    public int getAction() {
        return 1008;
    }
}
