package com.ralrazo.game.protocol.GrantPermission;

import com.ralrazo.game.protocol.BaseGameParams;

import java.util.ArrayList;

/**
 * 请求权限
 */
public class GrantPermissionParams extends BaseGameParams
{
    /**
     * 所需要请求的多个权限名称
     *
     */
    public ArrayList<String> permission;
}
