/*
 * Game protocol handler that parses ChangeMainActivityTabIndexParams from JSON. handle casts the
 * parsed object and passes it to switchTab. switchTab hands tabIndex to the session manager's
 * setShareMode. The callback argument is created but no method is called on it.
 */
package nordaria.gametab;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ChangeMainActivityTabIndex.ChangeMainActivityTabIndexParams;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * 切换主界面的Tab
 */
public class TabSwitchHandler extends BaseGameHandler {
    @Override
    public void handle(BaseGameParams paramsObj, final GameCallback callback) {
        ChangeMainActivityTabIndexParams params = (ChangeMainActivityTabIndexParams) paramsObj;

        switchTab(params, new TabSwitchCallback() {
        });
    }

    @Override
    public ChangeMainActivityTabIndexParams parseParams(String jsonStr) {
        return gson.fromJson(jsonStr, ChangeMainActivityTabIndexParams.class);
    }

    public void switchTab(final ChangeMainActivityTabIndexParams params, final TabSwitchCallback callback) {
        // params must be non-null; a null value throws here.
        GameManager.getInstance().getSessionManager().setShareMode(params.tabIndex);
    }

    @Override
    public int getAction() {
        // Action id that this handler answers to.
        return 1313;
    }
}
