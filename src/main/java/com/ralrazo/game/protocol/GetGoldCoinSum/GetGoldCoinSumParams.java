package com.ralrazo.game.protocol.GetGoldCoinSum;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* 获取金币总数接口
* */
public class GetGoldCoinSumParams extends BaseGameParams
{
}
