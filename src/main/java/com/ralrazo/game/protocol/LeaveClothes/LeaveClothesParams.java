package com.ralrazo.game.protocol.LeaveClothes;

import com.ralrazo.game.protocol.BaseGameParams;

/** 脱衣服 */
public class LeaveClothesParams extends BaseGameParams {

}
