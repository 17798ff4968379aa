/*
 * Builds the reply map for an error report, holding only the inherited status.
 */
package com.ralrazo.game.protocol.GameBuglyReport;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/*
* Bugly异常上报
* */
public class GameBuglyReportResult extends GameBaseResult
{
	@Override
	public HashMap<String, Object> createMessage()
	{

		message = new HashMap<String, Object>();
		// The same status value is stored under both keys.
		message.put("errorCode",status);
		message.put("status",status);
		return message;
	}
}
