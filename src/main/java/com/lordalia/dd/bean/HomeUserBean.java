/*
 * Combines a user's profile and share fields with energy, water and weed counters, a TipBean, a
 * LetterBean with a letter_num count, a uts list and a ues list of Water entries. UtsBean has the
 * same fields as TogetherTreeBean.UtBean but is a separate type, so values of one can't be
 * assigned to the other.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class HomeUserBean {

    public TipBean tip;
    public LetterBean letter;
    public int letter_num;

    public String ug_id;
    /**
     * energy and use_energy are ints here, while ex_energy is a String and TogetherTreeBean keeps
     * energy as a long.
     */
    public int energy;
    public int use_energy;
    public String share_image;
    public String share_url;
    public String share_title;
    public String share_des;
    public int can_change;
    public String user_id;

    public List<UtsBean> uts;
    public String avatar;
    public String identifier;
    public String nickname;
    public String quote;
    public String signature;
    public String token;
    public String b_avatar;
    public int friend_num;
    public int invite_num;
    public int friend_water;
    public String ex_energy;
    public List<Water> ues;

    public int weed;
    public int water;
    public String grade_name;   // 等级名称

    public static class UtsBean {
        /**
         * ut_id : 51
         * ad_id : 候补
         * hang_id : 3
         * cover : room_3.jpg
         * icon : tree_1_2.png
         * is_ripe : 0
         * shadow_icon : room.png
         * seed_icon : light.png
         * tree_id : 贴面舞
         */
        public String ut_id;
        public String ad_id;
        public String hang_id;
        public String cover;
        public String icon;
        public String shadow_icon;
        public String seed_icon;
        public String tree_id;
        public String is_ripe;
        /**
         * ts_id is the only int in UtsBean; is_ripe is a String such as "0", so test it as text.
         */
        public int ts_id;
    }

    /**
     * TipBean carries the same nine fields as FriendsDynamicListBean.ListBeanX.ListBean but is a
     * separate type.
     */
    public static class TipBean {
        public String friend_time;

        /**
         * avatar : avatar.jpg
         * energy : 10
         * create_time : 2018-11-28 15:12:06
         * des : aa帮你们浇水
         */

        public String icon;
        public String nickname;
        public String energy;
        public String create_time;
        public String des;
        public String avatar;

        public String energy_name;
        public String et_id;
    }
}
