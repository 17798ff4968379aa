package nordaria.boxfirst;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.BoxForFirst.BoxForFirstParams;
import com.ralrazo.game.protocol.BoxForFirst.BoxForFirstResult;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.request.NewUserAwardRequest.NewUserAwardRequest;
import com.ralrazo.request.NewUserAwardRequest.NewUserAwardRequestParams;
import com.ralrazo.request.NewUserAwardRequest.NewUserAwardResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;

/**
 * Game protocol handler that claims the new user's first box through the novice award request.
 */
public class BoxForFirstHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 1108;
    }

    @Override
    public BoxForFirstParams parseParams(String params) {
        return gson.fromJson(params, BoxForFirstParams.class);
    }

    @Override
    public void handle(BaseGameParams params, final GameCallback callback) {
        NewUserAwardRequest request = new NewUserAwardRequest();
        request.setAutoLogin(params.needLogin == 1);
        request.requestBackground(new NewUserAwardRequestParams(), new NewUserAwardRequest.NewUserAwardOnResponseListener() {
            @Override
            public void onRequestSuccess(NewUserAwardResult result) {
                BoxForFirstResult boxResult = new BoxForFirstResult();
                boxResult.status = result.status;
                boxResult.errorCode = result.errCode;
                boxResult.errorMessage = result.errorMessage;
                if (result.response != null && result.response.items != null && !result.response.items.isEmpty()) {
                    boxResult.prizeValue = Integer.parseInt(result.response.items.get(0).prizeValue);
                }
                callback.onResult(boxResult);
            }

            @Override
            public void onRequestFail(NewUserAwardResult result) {
                callback.onResult(new GameRequestFailResult().setStatus(result));
            }
        });
    }
}
