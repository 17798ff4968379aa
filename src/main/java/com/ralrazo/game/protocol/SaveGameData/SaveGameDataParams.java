package com.ralrazo.game.protocol.SaveGameData;

import com.ralrazo.game.protocol.BaseGameParams;

/** 游戏存档数据 */
public class SaveGameDataParams extends BaseGameParams {

}
