/*
 * Tab-switch result with no payload; createMessage puts only the status value, stored under both
 * the errorCode and status keys.
 */
package com.ralrazo.game.protocol.ChangeMainActivityTabIndex;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 切换主界面Tab 返回数据结构体
 */
public class ChangeMainActivityTabIndexResult extends GameBaseResult {//继承GameBaseResult

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        return message;
    }
}
