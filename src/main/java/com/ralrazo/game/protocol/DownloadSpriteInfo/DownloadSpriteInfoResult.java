/*
 * Result carrying game data in the spriteInfo string, sent by createMessage beside status under
 * the errorCode and status keys; the field keeps its default text unless set.
 */
package com.ralrazo.game.protocol.DownloadSpriteInfo;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 发送下载游戏信息指令 返回数据结构体
 */
public class DownloadSpriteInfoResult extends GameBaseResult {//继承GameBaseResult

    /**
     * 返回请求游戏数据信息 spriteInfo：游戏信息
     */
    public String spriteInfo = "游戏数据";

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        message.put("spriteInfo", spriteInfo);
        return message;
    }
}
