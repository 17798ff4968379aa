/*
 * Parameters for an equipment purchase: a list of entries, each holding an item id and a count.
 */
package com.ralrazo.game.protocol.BuyEquipment;

import com.ralrazo.game.protocol.BaseGameParams;

import java.util.ArrayList;

/**
 * 发送购买装备指令 请求参数结构体
 */
public class BuyEquipmentParams extends BaseGameParams {//继承BaseGameParams

    public ArrayList<Items> items;


    public class Items {

        public int count = 0;
        public int id = 0;
    }

}
