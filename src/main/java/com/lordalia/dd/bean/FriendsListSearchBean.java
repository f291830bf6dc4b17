package com.lordalia.dd.bean;

/**
 * A friend that a letter can be written to.
 */
public class FriendsListSearchBean {

    public String friend_id;
    public String nickname;
    public String avatar;
}
