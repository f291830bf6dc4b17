/*
 * Holds a friends summary: has_new and new_num ints, a friend list and a dynamic list. friendBean
 * is also reused by FriendsListBean.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FriendsBean {

    /**
     * has_new : 1
     * new_num : 1
     */

    public int has_new;
    public int new_num;
    public List<friendBean> friend;
    public List<dynamicBean> dynamic;

    public static class friendBean {

        /**
         * id : 15
         * friend_id : 689
         * avatar : avatar.jpg
         * use_energy : 465
         * tree : 2
         */

        public String id;
        public String friend_id;
        public String phone;
        public String nickname;
        public String avatar;
        public String use_energy;
        public String tree;
        /**
         * has_energy is an int while use_energy and tree are Strings.
         */
        public int has_energy;
    }

    /**
     * dynamicBean is a non-static inner class, unlike friendBean, so building one by hand needs an
     * enclosing FriendsBean instance.
     */
    public class dynamicBean {

        /**
         * id : 11
         * friend_id : 688
         * energy : 30
         * create_time : 2018-11-21 17:02:56
         * friend_time : 非常感谢非常感谢
         */

        public String id;
        public String friend_id;
        public String nickname;
        public String energy;
        public String create_time;
        public String friend_time;
    }
}
