package com.ralrazo.game.protocol.CheckLogin;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 检测用户当前登录状态 参数结构体
 */
public class CheckLoginParams extends BaseGameParams {//继承BaseGameParams
}
