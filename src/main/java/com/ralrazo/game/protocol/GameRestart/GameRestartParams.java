package com.ralrazo.game.protocol.GameRestart;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* 游戏重启接口
* */
public class GameRestartParams extends BaseGameParams
{
	/*
	* 是否重新创建页面
	* */
	public boolean recreate=true;
}
