/*
 * Answers game action 1203 by assembling an UpdateUserInfoResult from local stores and passing it
 * on to the GameCallback. queryUserInfo fills it from NickNameStore, AccountManager and
 * UserInfoManager and calls back synchronously, so the GameCallback has its result before handle
 * returns.
 */
package nordaria.userinfo;

import com.ralrazo.Module.UserInfoManager;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.UpdateUserInfo.UpdateUserInfoParams;
import com.ralrazo.game.protocol.UpdateUserInfo.UpdateUserInfoResult;

import nordaria.account.AccountManager;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.game3.NickNameStore;

public class UserInfoHandler extends BaseGameHandler {
    @Override
    public int getAction() {
        return 1203;
    }

    @Override
    public void handle(BaseGameParams baseGameParams, GameCallback gameCallback) {
        queryUserInfo((UpdateUserInfoParams) baseGameParams, new UserInfoCallback() {
            @Override
            public void onResult(UpdateUserInfoResult updateUserInfoResult) {
                gameCallback.onResult(updateUserInfoResult);
            }
        });
    }

    @Override
    public UpdateUserInfoParams parseParams(String str) {
        return gson.fromJson(str, UpdateUserInfoParams.class);
    }

    public void queryUserInfo(UpdateUserInfoParams updateUserInfoParams, final UserInfoCallback userInfoCallback) {
        final UpdateUserInfoResult updateUserInfoResult = new UpdateUserInfoResult();
        // status is always 0 here; the other fields are copied from the stores at call time, so
        // they reflect current local state.
        updateUserInfoResult.status = 0;
        updateUserInfoResult.petname = NickNameStore.getPetName();
        // username is taken from NickNameStore.getNickName, while nickname comes from
        // AccountManager.getDisplayName.
        updateUserInfoResult.username = NickNameStore.getNickName();
        updateUserInfoResult.nickname = AccountManager.getInstance().getDisplayName();
        updateUserInfoResult.userAvatar = AccountManager.getInstance().getUserAvatar();
        updateUserInfoResult.user = UserInfoManager.getInstance().getUserInfo();
        userInfoCallback.onResult(updateUserInfoResult);
    }
}
