/*
 * Carries a pay request's goods text and tag; both start as non-empty text.
 */
package com.ralrazo.game.protocol.Pay;

import com.ralrazo.game.protocol.BaseGameParams;

/** 充值 */
public class PayParams extends BaseGameParams {

	public String goodInfo = "商品类型的信息的序列化";
	public String tag = "充值流程标签";
}
