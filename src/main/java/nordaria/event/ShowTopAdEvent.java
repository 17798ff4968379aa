package nordaria.event;

import com.ralrazo.game.protocol.ShowTopAd.ShowTopAdResult;

import nordaria.permission.ResultCallback;

/**
 * Asks the weather home screen to show its top ad; the callback, which may be null, gets the
 * outcome.
 */
public class ShowTopAdEvent {

    private final ResultCallback<ShowTopAdResult> callback;

    public ShowTopAdEvent(ResultCallback<ShowTopAdResult> callback) {
        this.callback = callback;
    }

    public ResultCallback<ShowTopAdResult> getCallback() {
        return callback;
    }
}
