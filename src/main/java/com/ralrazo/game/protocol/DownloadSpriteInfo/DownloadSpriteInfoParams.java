package com.ralrazo.game.protocol.DownloadSpriteInfo;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 发送下载游戏信息指令 请求参数结构体
 */
public class DownloadSpriteInfoParams extends BaseGameParams {//继承BaseGameParams
}
