/*
 * Purchase result reporting the coin count; createMessage puts status under both the errorCode and
 * status keys, plus coinNumber, in a newly built map.
 */
package com.ralrazo.game.protocol.BuyEquipment;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 发送购买装备指令 返回数据结构体
 */
public class BuyEquipmentResult extends GameBaseResult {//继承GameBaseResult

    public long coinNumber = 0;

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        message.put("coinNumber", coinNumber);
        return message;
    }
}
