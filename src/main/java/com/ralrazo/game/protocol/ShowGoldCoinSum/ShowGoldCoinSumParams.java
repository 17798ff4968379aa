/*
 * Carries only a tag text for the gold coin total request.
 */
package com.ralrazo.game.protocol.ShowGoldCoinSum;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示当前总金币数 */
public class ShowGoldCoinSumParams extends BaseGameParams {

	public String tag = "充值流程标签";
}
