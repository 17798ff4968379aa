/*
 * Builds the reply map for a permission request, adding the granted list beside the status.
 */
package com.ralrazo.game.protocol.GrantPermission;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求权限
 */
public class GrantPermissionResult extends GameBaseResult
{
    /*
     * 准许的权限
     * */
    public ArrayList<String> granted;

    @Override
    public HashMap<String, Object> createMessage()
    {

        message = new HashMap<String, Object>();
        message.put("errorCode", status);
        message.put("status", status);
        // granted has no initializer, so this stores null until a list is assigned.
        message.put("granted", granted);
        return message;
    }

}
