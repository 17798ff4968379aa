/*
 * Parameter type that adds no fields to those inherited from BaseGameParams.
 */
package com.ralrazo.game.protocol.UpdateWeatherInfo;

import com.ralrazo.game.protocol.BaseGameParams;

public class UpdateWeatherInfoParams extends BaseGameParams {
}
