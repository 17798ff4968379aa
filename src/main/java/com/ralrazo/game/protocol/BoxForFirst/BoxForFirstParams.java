package com.ralrazo.game.protocol.BoxForFirst;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 箱子领取 请求参数结构体
 */
public class BoxForFirstParams extends BaseGameParams {//继承BaseGameParams
}
