/*
 * Builds the reply map for an app config request: the inherited status under two keys plus the
 * appConfig text.
 */
package com.ralrazo.game.protocol.GetAppConfig;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.HashMap;

/**
 * 获取应用配置
 */
public class GetAppConfigResult extends GameBaseResult
{
    /**
     * json格式的配置
     */
    public String appConfig="";
    @Override
    public HashMap<String, Object> createMessage()
    {

        message = new HashMap<String, Object>();
        message.put("errorCode",status);
        message.put("status",status);
        // Defaults to an empty string when never assigned.
        message.put("appConfig",appConfig);
        return message;
    }
}
