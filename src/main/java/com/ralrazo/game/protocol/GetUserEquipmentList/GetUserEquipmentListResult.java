/*
 * Builds the reply map for a user equipment request: status under both keys and subArray, whose
 * entries match the equipment list entries minus the flash sale and getWay fields.
 */
package com.ralrazo.game.protocol.GetUserEquipmentList;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取用户装备列表
 */
public class GetUserEquipmentListResult extends GameBaseResult
{
    @Override
    public HashMap<String, Object> createMessage()
    {

        message = new HashMap<String, Object>();
        message.put("errorCode",status);
        message.put("status",status);
        // Null unless a list has been assigned to subArray first.
        message.put("subArray",subArray);
        return message;
    }
    /**
     * Inner, not static, so entries are created through an existing result instance.
     */
    public  class SubArray
    {
        // 装备id
        public long id=0;
        // 所属分类id
        public int cateId=0;
        // 装备名称
        public String name="装备名称";
        // 资源标识
        public String resKey="资源标识";
        // 图片标识
        public String imageKey="图片标识";
        // 适用天气属性
        public int weatherProperty=0;
        // 价格
        public int price=0;

        // 上架时间
        public long publishTime=0L;
        // 原价
        public int originalPrice=0;
    }
    public ArrayList<SubArray> subArray;
}
