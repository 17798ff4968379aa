package com.ralrazo.game.protocol.GetAppConfig;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 获取应用配置
 */
public class GetAppConfigParams extends BaseGameParams
{
}
