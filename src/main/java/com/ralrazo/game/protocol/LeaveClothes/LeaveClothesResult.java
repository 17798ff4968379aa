/*
 * Builds the reply map for this request, copying the inherited status into both the errorCode and
 * status keys.
 */
package com.ralrazo.game.protocol.LeaveClothes;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class LeaveClothesResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
