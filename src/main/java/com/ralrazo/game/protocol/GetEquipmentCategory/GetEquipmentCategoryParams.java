package com.ralrazo.game.protocol.GetEquipmentCategory;

import com.ralrazo.game.protocol.BaseGameParams;

/**
 * 获取装备分类
 */
public class GetEquipmentCategoryParams extends BaseGameParams
{
}
