/*
 * Login-check result; createMessage puts status under the errorCode and status keys and adds
 * triggerLogin, which stays true unless set.
 */
package com.ralrazo.game.protocol.CheckLogin;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 检测用户当前登录状态 返回数据结构体
 */
public class CheckLoginResult extends GameBaseResult {//继承GameBaseResult

    /**
     * 是否需要触发登录,true为需要触发登录,false不能触发登录
     */
    public boolean triggerLogin = true;

    @Override
    public HashMap<String, Object> createMessage() {
        message = new HashMap<>();
        message.put("errorCode", status);
        message.put("status", status);
        message.put("triggerLogin", triggerLogin);
        return message;
    }
}
