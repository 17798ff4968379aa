/*
 * Wraps the profile reply. Its Response extends UserInfoManager.UserInfo, so the parsed object can
 * go wherever that type is expected, and it adds user name, nickname, sprite name and avatar.
 */
package com.ralrazo.request.GetUserInfoRequest;

import com.ralrazo.Module.UserInfoManager;
import com.ralrazo.request.RequestResult;

public class GetUserInfoResult extends RequestResult {

    public Response response;

    public static class Response extends UserInfoManager.UserInfo {
        public String userName;
        public String nickName;
        public String spriteName;
        public String userAvatar;
    }
}
