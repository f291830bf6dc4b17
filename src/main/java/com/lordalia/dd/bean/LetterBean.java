/*
 * Holds one letter with sender and recipient ids, text fields, int type and is_read, and a reply
 * list; LetterListBean reuses it for pages and HomeUserBean embeds one.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class LetterBean {

    /**
     * lb_id : 1
     * user_id : 1
     * to_user_id : 0
     * title : 你好呢
     * des : 你说呢～～
     * type : 1
     * reply_lb_id : 0
     * create_time : 2018-11-15 16:51:27
     * avatar : avatar.jpg
     * phone:
     * is_read:
     * is_delete:
     * friend_time:
     * content:
     */

    public String lb_id;
    public String user_id;
    public String to_user_id;
    public String content;
    public String is_delete;
    public String create_time;

    public String nickname;
    public String avatar;
    public String title;
    public String des;
    public int type;
    public String reply_lb_id;
    public String friend_time;

    public String phone;
    /**
     * is_read is an int here but a String in ReplyBean, so the same flag needs different checks.
     */
    public int is_read;

    public List<ReplyBean> reply;

    /**
     * ReplyBean has no reply list of its own, so replies nest only one level.
     */
    public static class ReplyBean {

        public String lb_id;
        public String user_id;
        public String to_user_id;
        public String content;
        public String is_delete;
        public String create_time;
        public String title;
        public String nickname;
        public String is_read;
        public String reply_lb_id;
    }
}
