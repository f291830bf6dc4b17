/*
 * Holds a total and a page of entries, each with sender and receiver user ids, profile Strings and
 * an int status.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class InviteMeBean {

    public int total;
    public List<ListBean> list;

    public static class ListBean {

        public String phone;
        public String nickname;
        public String avatar;
        public String icon;
        public String identifier;
        public String token;
        public String ct_id;
        public String sex;
        public String send_user_id;
        public String rece_user_id;
        public int status;
    }
}
