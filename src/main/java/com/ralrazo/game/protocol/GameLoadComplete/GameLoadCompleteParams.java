package com.ralrazo.game.protocol.GameLoadComplete;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 游戏加载完成接口
 */
public class GameLoadCompleteParams extends BaseGameParams
{
}
