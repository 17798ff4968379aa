package nordaria.weathershare;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowWeatherShare.ShowWeatherShareParams;
import com.ralrazo.game.protocol.ShowWeatherShare.ShowWeatherShareResult;

import nordaria.event.ShowShareEvent;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the weather home screen to show its share panel.
 */
public class ShowWeatherShareHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1006;
    }

    @Override
    public ShowWeatherShareParams parseParams(String json) {
        return gson.fromJson(json, ShowWeatherShareParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        EventBus.getDefault().post(new ShowShareEvent());
        callback.onResult(new ShowWeatherShareResult());
    }
}
