package com.lordalia.dd.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a String total and a page of notice entries whose getItemType returns their type field,
 * letting a multi-type adapter pick each row's layout.
 */
public class MyMegBean {


    public String total;
    public List<ListBean> list;

    public static class ListBean implements MultiItemEntity,Serializable{

        public String notice_id;
        public String title;
        public String des;
        public String cover;
        public int type;
        public String user_id;
        public String create_time;

        public String time;
        public String place;
        public String url;

        /**
         * Unlike CommonBean, no setter is involved: the view type is the type data field itself,
         * so any value it holds reaches the adapter unchanged.
         */
        @Override
        public int getItemType() {
            return type;
        }
    }
}
