package com.ralrazo.game.protocol.ShowPopAd;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示广告对话框 */
public class ShowPopAdParams extends BaseGameParams {

}
