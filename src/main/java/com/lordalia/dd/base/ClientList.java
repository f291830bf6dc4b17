/*
 * Plain data holder with public fields: summary counts and a money amount, plus a list of entries
 * that each carry user, order, phone and status fields.
 */
package com.lordalia.dd.base;

import java.util.List;

/**
 *
 * 店主们的小哥哥小姐姐们客户列表
 */

public class ClientList {

    public int count;
    public double money;
    public int Application_approved;
    public int all_Apply;
    public List<ListBean> list;

    public static class ListBean {
        public String username;
        public String img_url;
        public String nickname;
        public String order_sn;
        public String create_time;
        public String info;
        public int is_paper;
        public String phone;
        public int user_product_id;
    }
}
