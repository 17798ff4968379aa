package com.ralrazo.game.protocol.GameShareUrl;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* 分享URL
* */
public class GameShareUrlParams extends BaseGameParams
{
	/**
	 *  URL地址
	 */
	public String url="地址";
}
