package nordaria.shareurl;

import com.nd.android.snsshare.SharePopupWindow;
import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameShareUrl.GameShareUrlParams;
import com.ralrazo.game.protocol.GameShareUrl.GameShareUrlResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * Shows the share popup for a page of the game; its share card is fetched for the URL when a
 * channel is picked. Status 1 when the popup cannot be shown.
 */
public class GameShareUrlHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 11;
    }

    @Override
    public GameShareUrlParams parseParams(String json) {
        return gson.fromJson(json, GameShareUrlParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        GameShareUrlResult result = new GameShareUrlResult();
        if (SharePopupWindow.showWithContent(GameManager.getInstance().container, ((GameShareUrlParams) params).url) == null) {
            result.status = 1;
        }
        callback.onResult(result);
    }
}
