/*
 * Reply for a user-info update, holding pet, user and nick names, an avatar string and a
 * UserInfoManager.UserInfo object. createMessage builds a fresh map each call with status under
 * both errorCode and status, then every field under its own name.
 */
package com.ralrazo.game.protocol.UpdateUserInfo;

import com.ralrazo.Module.UserInfoManager;
import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class UpdateUserInfoResult extends GameBaseResult {
	public String petname = "宠物名";
	public String username = "用户名";
	public String nickname = "昵称";
	public String userAvatar = "用户头像";
	public UserInfoManager.UserInfo user;

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		message.put("petname", petname);
		message.put("username", username);
		message.put("nickname", nickname);
		message.put("userAvatar", userAvatar);
		// The object itself goes into the map, not its fields, and it is null unless a caller
		// assigns it.
		message.put("user", user);
		return message;
	}

}
