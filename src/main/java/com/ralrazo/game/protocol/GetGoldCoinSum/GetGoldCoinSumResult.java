/*
 * Builds the reply map for a gold coin total request, adding goldCoinSum beside the status.
 */
package com.ralrazo.game.protocol.GetGoldCoinSum;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/*
* 获取金币总数接口
* */
public class GetGoldCoinSumResult extends GameBaseResult
{
	/**
	 * 金币总数
	 */
	public int goldCoinSum=0;

	@Override
	public HashMap<String, Object> createMessage()
	{

		message = new HashMap<String, Object>();
		message.put("errorCode",status);
		message.put("status",status);
		// Defaults to 0 when never set.
		message.put("goldCoinSum",goldCoinSum);
		return message;
	}
}
