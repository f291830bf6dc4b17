/*
 * Plain data holder for one tree's details: name, energy, price, description and picture lists,
 * plus nested lists of TsBean entries and of BoardDetailsBean.UtBean entries.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class TreeDetailsBean {

    public String name;
    public String tt_id;
    public int energy;
    public String des;
    public String ripe_day;
    public String seed_icon;
    public double price;
    public List<TsBean> ts;
    public List<BoardDetailsBean.UtBean> ut;
    public List<String> b_pic;
    public List<String> s_pic;
    public String ts_id;

    /**
     * One entry of the ts list; unlike the outer class, its energy is a String.
     */
    public static class TsBean {

        public String name;
        public String b_pic;
        public String energy;
        public String des;
        public String ts_id;
        public String icon;
        public String s_pic;
    }
}
