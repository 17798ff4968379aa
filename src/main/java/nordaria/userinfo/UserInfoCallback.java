/*
 * Receives the UpdateUserInfoResult that UserInfoHandler builds for action 1203.
 */
package nordaria.userinfo;

import com.ralrazo.game.protocol.UpdateUserInfo.UpdateUserInfoResult;

public interface UserInfoCallback {
    void onResult(UpdateUserInfoResult updateUserInfoResult);
}
