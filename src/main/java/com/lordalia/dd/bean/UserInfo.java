/*
 * Plain holder for a user's profile fields, including user_id, token and the two integer counts
 * act_num and sys_num.
 */
package com.lordalia.dd.bean;

public class UserInfo {
    public String avatar;
    public String user_id;
    public String nickname;
    public String sex;
    public String phone;
    public String signature;
    public String grade_name;
    public String identifier;
    public String orchard;
    public String token;
    public int act_num;
    public int sys_num;
}
