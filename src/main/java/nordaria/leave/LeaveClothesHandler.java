/*
 * Handles game action 1302. parseParams reads the JSON into LeaveClothesParams with the inherited
 * gson, and handle casts the params to that type and passes them to handleLeave, which calls
 * applyShare on the game's session manager.
 */
package nordaria.leave;

import com.ralrazo.game.GameManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.LeaveClothes.LeaveClothesParams;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

public class LeaveClothesHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1302;
    }

    @Override
    public LeaveClothesParams parseParams(String js) {
        return gson.fromJson(js, LeaveClothesParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        handleLeave((LeaveClothesParams) params, new LeaveCallback() {
        });
    }


    public void handleLeave(final LeaveClothesParams leaveClothesParams, final LeaveCallback leaveCallback) {
        GameManager.getInstance().getSessionManager().applyShare();
    }
}
