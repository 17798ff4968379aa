/*
 * Request parameters naming a category id, page and page size, each defaulting to zero.
 */
package com.ralrazo.game.protocol.GetEquipmentList;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 获取装备列表
 */
public class GetEquipmentListParams extends BaseGameParams
{
    /**
     * 分类编号
     */
    public int cateId=0;
    public int page=0;
    public int pageSize=0;

}
