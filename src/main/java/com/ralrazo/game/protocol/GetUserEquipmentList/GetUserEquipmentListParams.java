/*
 * Request parameters giving page and page size, both defaulting to zero.
 */
package com.ralrazo.game.protocol.GetUserEquipmentList;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 获取用户装备列表
 */
public class GetUserEquipmentListParams extends BaseGameParams
{
    public int page=0;
    public int pageSize=0;
}
