/*
 * Request parameters carrying a single string of sprite data.
 */
package com.ralrazo.game.protocol.UploadSpriteInfo;

import com.ralrazo.game.protocol.BaseGameParams;

public class UploadSpriteInfoParams extends BaseGameParams {
	public String spriteInfo = "游戏数据";

}
