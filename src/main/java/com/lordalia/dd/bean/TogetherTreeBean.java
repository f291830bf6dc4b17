/*
 * Holds a shared tree: one UtBean, a list of UserBean members each with their own use_energy,
 * energy, water and weed counters, grade_name and a ues list of Water entries.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class TogetherTreeBean {

    public UtBean ut;
    public List<UserBean> user;

    public int is_cross;
    /**
     * energy is a long here but an int in HomeUserBean; ex_energy and remove_energy are Strings.
     */
    public long energy;
    public int use_energy;
    public int invite_num;
    public int weed;
    public int water;
    public int can_change;
    public String ex_energy;
    public String user_id;
    public int ct_id;
    public int friend_water;
    public String grade_name;
    public String remove_energy;

    public List<Water> ues;

    /**
     * UtBean has the same fields as HomeUserBean.UtsBean but is a separate type.
     */
    public static class UtBean {
        public String ut_id;
        public String ad_id;
        public String hang_id;
        public String cover;
        public String icon;
        public String shadow_icon;
        public String seed_icon;
        public String tree_id;
        public String is_ripe;
        public int ts_id;
    }

    public static class UserBean {
        public String user_id;
        public String nickname;
        public String avatar;
        public String b_avatar;
        public String identifier;
        public String token;
        public String signature;
        public String ug_id;
        public String use_energy;
    }
}
