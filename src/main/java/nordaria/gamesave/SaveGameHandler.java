/*
 * Game protocol handler that stores the game's save payload. parseParams reads SaveGameDataParams
 * from JSON, and handle casts to that type. saveGameData then writes nativeData into settings
 * under one fixed key; null params store nothing.
 */
package nordaria.gamesave;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.SaveGameData.SaveGameDataParams;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.helper.SettingsPrefs;

public class SaveGameHandler extends BaseGameHandler {
    @Override
    public void handle(BaseGameParams paramsObj, final GameCallback callback) {
        // The cast holds only for objects produced by parseParams.
        SaveGameDataParams params = (SaveGameDataParams) paramsObj;

        saveGameData(params, new SaveCallback() {
        });
    }

    @Override
    public SaveGameDataParams parseParams(String jsonStr) {
        return gson.fromJson(jsonStr, SaveGameDataParams.class);
    }

    public void saveGameData(final SaveGameDataParams params, final SaveCallback callback) {
        if (params != null) {
            SettingsPrefs.putSettingString("CONFIG_KEY_GAME_DATA", params.nativeData);
        }
    }

    @Override
    public int getAction() {
        // Action id that this handler answers to.
        return 5;
    }
}
