package com.ralrazo.game.protocol.FinishGuide;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 完成教程步骤 请求参数结构体
 */
public class FinishGuideParams extends BaseGameParams {//继承BaseGameParams

    /**
     * 当前完成教程的第几步引导
     */
    public String stepindex = "教程走到第几步完成";
}
