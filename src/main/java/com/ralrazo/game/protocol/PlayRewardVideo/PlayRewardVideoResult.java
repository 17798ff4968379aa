/*
 * Builds the reward video reply map, writing the inherited status under both the errorCode and
 * status keys.
 */
package com.ralrazo.game.protocol.PlayRewardVideo;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class PlayRewardVideoResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
