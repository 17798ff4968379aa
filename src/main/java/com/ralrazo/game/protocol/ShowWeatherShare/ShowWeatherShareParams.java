package com.ralrazo.game.protocol.ShowWeatherShare;

import com.ralrazo.game.protocol.BaseGameParams;

/** 分享天气对话框 */
public class ShowWeatherShareParams extends BaseGameParams {

}
