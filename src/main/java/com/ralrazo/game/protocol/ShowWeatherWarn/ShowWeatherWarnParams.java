package com.ralrazo.game.protocol.ShowWeatherWarn;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示天气预警 */
public class ShowWeatherWarnParams extends BaseGameParams {

}
