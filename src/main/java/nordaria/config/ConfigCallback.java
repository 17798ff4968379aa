/*
 * Receives the GetAppConfigResult built by AppConfigHandler.fetchAppConfig.
 */
package nordaria.config;

import com.ralrazo.game.protocol.GetAppConfig.GetAppConfigResult;

public interface ConfigCallback {
    void onResult(GetAppConfigResult result);
}
