package com.ralrazo.game.protocol.ShowTopAd;

import com.ralrazo.game.protocol.BaseGameParams;

/** 显示顶部对话框广告 */
public class ShowTopAdParams extends BaseGameParams {

}
