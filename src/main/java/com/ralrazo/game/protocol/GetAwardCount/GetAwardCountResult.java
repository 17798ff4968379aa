/*
 * Builds the reply map for a remaining-count request, adding rest beside the status.
 */
package com.ralrazo.game.protocol.GetAwardCount;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/*
* 获取剩余次数
* */
public class GetAwardCountResult extends GameBaseResult
{
	/**
	 * 剩余次数
	 */
	public int rest=1;
	@Override
	public HashMap<String, Object> createMessage()
	{

		message = new HashMap<String, Object>();
		message.put("errorCode",status);
		message.put("status",status);
		// rest is boxed to an Integer and defaults to 1.
		message.put("rest",rest);
		return message;
	}
}
