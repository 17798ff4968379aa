package nordaria.topad;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowTopAd.ShowTopAdParams;

import nordaria.event.ShowTopAdEvent;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the weather home screen to show its top ad; its result (noAd) goes back to the game.
 */
public class ShowTopAdHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1007;
    }

    @Override
    public ShowTopAdParams parseParams(String json) {
        return gson.fromJson(json, ShowTopAdParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        EventBus.getDefault().post(new ShowTopAdEvent(callback::onResult));
    }
}
