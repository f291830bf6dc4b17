/*
 * Holds a total and a page of friend entries, each with an int is_invite flag and String profile
 * fields.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class InviteTreeFriendBean {

    public int total;
    public List<ListBean> list;

    public static class ListBean {

        public String id;
        public int is_invite;
        public String friend_id;
        public String identifier;
        public String nickname;
        public String phone;
        public String sex;
        public String token;
        public String avatar;
    }
}
