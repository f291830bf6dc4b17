/*
 * Holds entries grouped into buckets, each ListBeanX carrying a ymd String key and its own list of
 * entries.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FriendsDynamicListBean {

    public List<ListBeanX> list;

    public static class ListBeanX {

        public String ymd;
        public List<ListBean> list;

        /**
         * Nested two levels deep, so it is named FriendsDynamicListBean.ListBeanX.ListBean from
         * outside.
         */
        public static class ListBean {

            public String avatar;
            public String nickname;
            public String energy;
            public String create_time;
            public String friend_time;
            public String des;
            public String energy_name;
            public String icon;
            public String et_id;
        }
    }
}
