/*
 * Answers game action 32 with a GetAppConfigResult whose appConfig is parsed from the response
 * held by the shared AppConfigManager. handle casts the params and relays the result through a
 * ConfigCallback to the GameCallback, and fetchAppConfig never reads the params.
 */
package nordaria.config;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GetAppConfig.GetAppConfigParams;
import com.ralrazo.game.protocol.GetAppConfig.GetAppConfigResult;

import nordaria.account.AppConfigManager;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.util2.ConfigParser;

public class AppConfigHandler extends BaseGameHandler {
    @Override
    public int getAction() {
        return 32;
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        // The cast assumes the params came from parseParams, and any other subtype throws
        // ClassCastException.
        fetchAppConfig((GetAppConfigParams) params, new ConfigCallback() {
            @Override
            public void onResult(GetAppConfigResult result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public GetAppConfigParams parseParams(String jsonParams) {
        return gson.fromJson(jsonParams, GetAppConfigParams.class);
    }

    public void fetchAppConfig(GetAppConfigParams params, ConfigCallback callback) {
        GetAppConfigResult result = new GetAppConfigResult();
        result.appConfig = ConfigParser.parse(AppConfigManager.getInstance().getResponse());

        callback.onResult(result);
    }
}
