package com.lordalia.dd.bean;

/**
 * Declares no fields, so parsing into it keeps no data.
 */
public class FriendsListSearchBean {

}
