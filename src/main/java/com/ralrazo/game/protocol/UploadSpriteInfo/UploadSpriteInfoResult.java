/*
 * Reply to a sprite upload, serialized by createMessage into a fresh map that holds only the
 * inherited status, stored under both the errorCode and status keys.
 */
package com.ralrazo.game.protocol.UploadSpriteInfo;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class UploadSpriteInfoResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
