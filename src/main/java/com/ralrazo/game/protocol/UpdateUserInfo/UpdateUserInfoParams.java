/*
 * Parameter type that adds no fields to those inherited from BaseGameParams.
 */
package com.ralrazo.game.protocol.UpdateUserInfo;

import com.ralrazo.game.protocol.BaseGameParams;

public class UpdateUserInfoParams extends BaseGameParams {
}
