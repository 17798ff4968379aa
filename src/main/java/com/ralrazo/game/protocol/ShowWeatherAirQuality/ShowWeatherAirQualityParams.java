package com.ralrazo.game.protocol.ShowWeatherAirQuality;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示空气质量 */
public class ShowWeatherAirQualityParams extends BaseGameParams {

}
