/*
 * Builds the box claim reply from errorCode, errorMessage and a prize list; items stays null
 * unless assigned.
 */
package com.ralrazo.game.protocol.ReveivingBoxCoin;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

public class ReveivingBoxCoinResult extends GameBaseResult {
	public int errorCode = 0;
	public String errorMessage = "错误信息";
	public ArrayList<Items> items;
	
	public class Items {
		public long createTime = 0;

		public String prizeType = "Coin 宝箱奖品类型：Coin、Equipment、H5";

		public int prizeValue = 0;
	}
	

	@Override
	public HashMap<String, Object> createMessage() {
		message = new HashMap<String, Object>();
		// Example: status 1 and errorCode 0 end up as errorCode 0 and status 1, because the later
		// put replaces this value.
		message.put("errorCode", status);
		message.put("status", status);
		
		// 此处用 errorCode 字段覆盖上面写入的 status
		message.put("errorCode", errorCode);
		message.put("errorMessage", errorMessage);
		message.put("items", items);
		
		return message;
	}
}
