/*
 * Result for entering the dress-up screen; with no payload, its message holds only status under
 * the errorCode and status keys.
 */
package com.ralrazo.game.protocol.EnterClothes;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 发送进入换装指令 返回数据结构体
 */
public class EnterClothesResult extends GameBaseResult {//继承GameBaseResult

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        return message;
    }
}
