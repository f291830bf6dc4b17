/*
 * Holds a list of friend entries, each with an int status plus id, text, contact and avatar
 * Strings.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FriendsApplyBean {

    public List<FriendBean> friend;

    public static class FriendBean {

        public String id;
        public String des;
        public String friend_id;
        public String nickname;
        public String phone;
        public String avatar;
        public int status;
        public String b_avatar;
    }
}
