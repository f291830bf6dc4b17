/*
 * Holds one listing entry with its numbers kept as Strings plus a tags list, and implements
 * MultiItemEntity so a multi-type adapter chooses its layout from TYPE.
 */
package com.lordalia.dd.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class CommonBean implements MultiItemEntity {

    /**
     * fruits_id : 11
     * farm_id : 1
     * cover : cover_1.jpg
     * title : 树上熟作品频繁繁殖甘芝泉
     * price : 660.0
     * vip_price : 600.0
     * star : 3.2
     * view_num : 514
     * buy_num : 325
     * collect_num : 822
     * comment_num : 7
     * sale_limit : 1
     * start_time : 2018-11-07 22:17:22
     * name : 甘芝泉
     */
    public int TYPE;
    public String fruits_id;
    public String farm_id;
    public String cover;
    public String title;
    /**
     * price, vip_price, star and the counts are Strings such as "660.0", so parse them before
     * arithmetic or numeric sorting.
     */
    public String price;
    public String vip_price;
    public String star;
    public String view_num;
    public String buy_num;
    public String collect_num;
    public String comment_num;
    public String sale_limit;
    public String start_time;
    public String name;
    public List<String> tags;

    /**
     * TYPE stays 0 until this is called; getItemType returns whatever was last set.
     */
    public void setTYPE(int TYPE) {
        this.TYPE = TYPE;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
