/*
 * Reply to an action report, serialized by createMessage into a fresh map that holds only the
 * inherited status, stored under both the errorCode and status keys.
 */
package com.ralrazo.game.protocol.UserActionReport;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

public class UserActionReportResult extends GameBaseResult {

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		message.put("errorCode", status);
		message.put("status", status);
		return message;
	}
}
