/*
 * Builds the reply map for an equipment category request: status under both keys and subArray, a
 * list of entries with id, name and imageKey.
 */
package com.ralrazo.game.protocol.GetEquipmentCategory;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取装备分类
 */
public class GetEquipmentCategoryResult extends GameBaseResult
{
    @Override
    public HashMap<String, Object> createMessage()
    {

        message = new HashMap<String, Object>();
        message.put("errorCode",status);
        message.put("status",status);
        // subArray has no initializer, so this puts null until a caller assigns a list.
        message.put("subArray",subArray);
        return message;
    }
    /**
     * As a non-static inner class, each entry needs an enclosing result instance.
     */
    public  class SubArray
    {
        // 分类编号
        public int id=0;
        // 分类名称
        public String name="分类名称";
        // 分类图标标识
        public String imageKey="分类图标标识";
    }
    public ArrayList<SubArray> subArray;
}
