package nordaria.popad;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowPopAd.ShowPopAdParams;
import com.ralrazo.game.protocol.ShowPopAd.ShowPopAdResult;

import nordaria.event.ClickEvent;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the main screen to load and show its pop-up ad.
 */
public class ShowPopAdHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1009;
    }

    @Override
    public ShowPopAdParams parseParams(String json) {
        return gson.fromJson(json, ShowPopAdParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        EventBus.getDefault().post(new ClickEvent());
        callback.onResult(new ShowPopAdResult());
    }
}
