package com.ralrazo.game.protocol.ShowWishH5Share;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示H5分享 */
public class ShowWishH5ShareParams extends BaseGameParams {

}
