package nordaria.jumpurl;

import android.content.Intent;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.JumpUrl.JumpUrlParams;
import com.ralrazo.game.protocol.JumpUrl.JumpUrlResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.util2.ActivityTracker;

/**
 * Follows a jump the game asks for, as the app's own links do: old protocol data is a URL with its
 * cAct in the query, new protocol data carries the jump's fields.
 */
public class JumpUrlHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 10;
    }

    @Override
    public JumpUrlParams parseParams(String json) {
        return gson.fromJson(json, JumpUrlParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        JumpUrlParams jump = (JumpUrlParams) params;
        Intent intent = JumpUrlControl.buildJumpIntent(CalendarApp.appContext,
                jump.isOldProtocolData ? jump.url : gson.toJson(jump));
        if (intent != null && !JumpUrlControl.isConsumedIntent(intent)) {
            ActivityTracker.startActivity(intent);
        }
        JumpUrlResult result = new JumpUrlResult();
        result.success = intent != null;
        callback.onResult(result);
    }
}
