package com.ralrazo.game.protocol.EnterClothes;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 发送进入换装指令 请求参数结构体
 */
public class EnterClothesParams extends BaseGameParams {//继承BaseGameParams
}
