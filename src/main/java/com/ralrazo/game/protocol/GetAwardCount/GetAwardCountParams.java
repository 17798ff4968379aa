package com.ralrazo.game.protocol.GetAwardCount;

import com.ralrazo.game.protocol.BaseGameParams;

/*
* 获取剩余次数
* */
public class GetAwardCountParams extends BaseGameParams
{

}
