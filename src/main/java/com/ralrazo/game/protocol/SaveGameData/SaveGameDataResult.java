/*
 * Builds the save reply map, with the inherited status placed under both the errorCode and status
 * keys.
 */
package com.ralrazo.game.protocol.SaveGameData;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class SaveGameDataResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
