package nordaria.gameversion;

import com.ralrazo.Module.GameVersion;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameVersion.GameVersionParams;
import com.ralrazo.game.protocol.GameVersion.GameVersionResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * Takes the version of the game resources the runtime runs as the app's game version.
 */
public class GameVersionHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 29;
    }

    @Override
    public GameVersionParams parseParams(String json) {
        return gson.fromJson(json, GameVersionParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        GameVersionParams version = (GameVersionParams) params;
        GameVersion.updateVersion(version.version_code, version.version_name);
        callback.onResult(new GameVersionResult());
    }
}
