/*
 * Wraps a list of FriendsBean.friendBean entries, reusing that type.
 */
package com.lordalia.dd.bean;

import java.util.List;

public class FriendsListBean {

    public List<FriendsBean.friendBean> list;
}
