/*
 * Serializable page of tree entries: a total count plus a list of ListBean items, each with name,
 * icons, description, price and an is_get flag.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;
import java.util.List;

public class TreeListBean implements Serializable {

    public int total;
    public List<ListBean> list;

    public static class ListBean implements Serializable {

        public String name;
        public String tt_id;
        public String icon;
        public int is_get;
        public String des;
        public String seed_icon;
        public double price;
    }
}
