/*
 * Holds a total and a page of user search results, each with profile, contact and token Strings
 * and an int status.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FriendsSearchBean {
    /**
     * total : 1
     */
    public int total;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * user_id : 63
         * sex : 1
         * avatar : avatar.jpg
         * signature :
         * token :
         * orchard :
         * status : 2
         */
        public String user_id;
        /**
         * sex is a String, e.g. "1" in the sample, so compare it as text.
         */
        public String sex;
        public String nickname;
        public String avatar;
        public String identifier;
        public String signature;
        public String token;
        public String phone;
        public String orchard;
        //        1同意 2等待回复
        public int status;
    }
}
