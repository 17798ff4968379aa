/*
 * Carries box claim inputs; the numbers start at zero and useKey at false unless the caller sets
 * them.
 */
package com.ralrazo.game.protocol.ReveivingBoxCoin;

import com.ralrazo.game.protocol.BaseGameParams;

/** 领取宝箱 */
public class ReveivingBoxCoinParams extends BaseGameParams {

	public int accelerationTime = 0;
	public String comfortable = "舒服度";
	public long startTime = 0;
	public boolean useKey = false;

}
