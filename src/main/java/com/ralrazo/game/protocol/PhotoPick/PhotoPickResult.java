/*
 * Builds the photo pick reply: status goes under errorCode and status, plus picturePath, which is
 * sent as its initial text unless set.
 */
package com.ralrazo.game.protocol.PhotoPick;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class PhotoPickResult extends GameBaseResult {
	public String picturePath = "截图相对位置";

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		message.put("picturePath", picturePath);
		return message;
	}
}
