package com.ralrazo.game.protocol.ChangeMainActivityTabIndex;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 切换主界面Tab 参数结构体
 */
public class ChangeMainActivityTabIndexParams extends BaseGameParams {//继承BaseGameParams

    /**
     * Main中的tab值
     */
    public int tabIndex = 0;
}
