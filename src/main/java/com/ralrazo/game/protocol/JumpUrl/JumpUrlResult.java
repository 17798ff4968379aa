/*
 * Builds the reply map for a URL jump, adding the success flag beside the status.
 */
package com.ralrazo.game.protocol.JumpUrl;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/*
* 跳转URL
* */
public class JumpUrlResult extends GameBaseResult
{
	/*
	* 是否成功
	* */
	public boolean success=true;

	@Override
	public HashMap<String, Object> createMessage()
	{

		message = new HashMap<String, Object>();
		message.put("errorCode",status);
		message.put("status",status);
		// success starts true, so it reports true unless set otherwise.
		message.put("success",success);
		return message;
	}
}
