/*
 * Result of a first box claim, turned into a map for the game by createMessage.
 */
package com.ralrazo.game.protocol.BoxForFirst;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 箱子领取 返回数据结构体
 */
public class BoxForFirstResult extends GameBaseResult {//继承GameBaseResult

    /**
     * 接口返回的错误信息
     */
    public String errorMessage = "错误信息";
    /**
     * 接口返回的错误码
     */
    public int errorCode = 0;


    public int prizeValue = 0;


    @Override
    public HashMap<String, Object> createMessage() {
        // Each call builds a new map; the errorCode key ends up holding the errorCode field, since
        // its second put replaces the status value.
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        message.put("errorCode", errorCode);
        message.put("errorMessage", errorMessage);
        message.put("prizeValue", prizeValue);
        return message;
    }
}
