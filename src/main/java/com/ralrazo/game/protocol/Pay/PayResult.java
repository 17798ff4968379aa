/*
 * Builds the pay reply map, with the inherited status sent under both the errorCode and status
 * keys.
 */
package com.ralrazo.game.protocol.Pay;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class PayResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
