/*
 * Holds one top-level comment, a page of comments in list and a total, all using the same ListBean
 * shape.
 */
package com.lordalia.dd.bean;

import java.io.Serializable;
import java.util.List;

public class CommentAllBean {

    public int total;
    public ListBean comment;
    public List<ListBean> list;

    public static class ListBean implements Serializable{

        public String comment_id;
        public String user_id;
        public String data_id;
        public String type;
        public String title;
        public String content;
        public String star;
        public String view_num;
        public String create_time;
        public String nickname;
        public String avatar;
        public String friend_time;
        public List<String> pics;
        /**
         * b_pics is an untyped wildcard list, unlike pics, which holds Strings.
         */
        public List<?> b_pics;
        public int reply_num;
        /**
         * reply reuses ListBean, so replies can nest to any depth.
         */
        public List<ListBean> reply;
    }
}
