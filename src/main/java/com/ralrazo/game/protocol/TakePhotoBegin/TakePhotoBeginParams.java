/*
 * Parameter type that adds no fields to those inherited from BaseGameParams.
 */
package com.ralrazo.game.protocol.TakePhotoBegin;

import com.ralrazo.game.protocol.BaseGameParams;

public class TakePhotoBeginParams extends BaseGameParams {
}
