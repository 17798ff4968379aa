/*
 * Carries the ad id for a reward video request; it stays empty unless set.
 */
package com.ralrazo.game.protocol.PlayRewardVideo;

import com.ralrazo.game.protocol.BaseGameParams;

/** 播放广告视频 */
public class PlayRewardVideoParams extends BaseGameParams {

	public String adId = "";
}
