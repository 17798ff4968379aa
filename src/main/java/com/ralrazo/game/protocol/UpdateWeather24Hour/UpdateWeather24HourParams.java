/*
 * Parameter type that adds no fields to those inherited from BaseGameParams.
 */
package com.ralrazo.game.protocol.UpdateWeather24Hour;

import com.ralrazo.game.protocol.BaseGameParams;

public class UpdateWeather24HourParams extends BaseGameParams {
}
