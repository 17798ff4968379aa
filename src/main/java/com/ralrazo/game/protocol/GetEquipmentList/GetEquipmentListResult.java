/*
 * Builds the reply map for an equipment list request: status under both keys and subArray, a list
 * of entries with prices, flash sale times and a getWay text.
 */
package com.ralrazo.game.protocol.GetEquipmentList;

import com.ralrazo.game.protocol.GameBaseResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取装备列表
 */
public class GetEquipmentListResult extends GameBaseResult
{
    @Override
    public HashMap<String, Object> createMessage()
    {

        message = new HashMap<String, Object>();
        message.put("errorCode",status);
        message.put("status",status);
        // The map holds the list itself, so later changes to subArray show through it; it is null
        // until a list is assigned.
        message.put("subArray",subArray);
        return message;
    }
    /**
     * Non-static inner class, so creating an entry requires an enclosing GetEquipmentListResult
     * instance.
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
        // 价格:金币购买价格
        public int price=0;
        // 抢购价格
        public int flashSalePrice=0;
        // 抢购开始时间
        public long flashSaleStartTime=0L;
        // 抢购结束时间
        public long flashSaleEndTime=0L;

        // 上架时间
        public long publishTime=0L;
        // 原价
        public int originalPrice=0;
        // 获得方法,Buy:购买,WeeklyTask:周常任务,All:不限
        public String getWay="Buy 获得方法  Buy:购买  WeeklyTask:周常任务   All:不限";
    }
    public ArrayList<SubArray> subArray;
}
