/*
 * Builds the reply map for a share URL request with only the status.
 */
package com.ralrazo.game.protocol.GameShareUrl;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/*
* 分享URL
* */
public class GameShareUrlResult extends GameBaseResult
{
	@Override
	public HashMap<String, Object> createMessage()
	{

		message = new HashMap<String, Object>();
		// Keys errorCode and status mirror each other.
		message.put("errorCode",status);
		message.put("status",status);
		return message;
	}
}
