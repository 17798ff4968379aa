/*
 * Result for a finished tutorial step; with no payload, its message holds only status under the
 * errorCode and status keys.
 */
package com.ralrazo.game.protocol.FinishGuide;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 完成教程步骤 返回数据结构体
 */
public class FinishGuideResult extends GameBaseResult {//继承GameBaseResult

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        return message;
    }
}
