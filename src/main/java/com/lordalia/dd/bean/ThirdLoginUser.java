package com.lordalia.dd.bean;

public class ThirdLoginUser {

    /**
     * userID : 用户 ID，唯一标识
     * secretType : 获取 SecretType。0-普通用户，1-腾讯开发者，2-腾讯运营者
     * secret : (secretType=2)获取 secret
     * pfkey : (secretType=2)获取 pfkey
     * token : (secretType=0)获取授权 Token
     * openid : (secretType=0)获取 openId
     * unionid : (secretType=0)获取 unionId
     * expiresIn : (secretType=0)获取 Token 失效时间，单位为秒
     * expiresTime : (secretType=0)获取 Token 失效的 UTC 时间
     * nickname : 用户昵称
     * icon : 用户头像
     * gender : 性别，0-男，1-女
     */

    public String userID;
    /**
     * secretType is a String, so compare it against "0" or "2", not against ints.
     */
    public String secretType;
    public String secret;
    public String pfkey;
    public String token;
    public String openid;
    public String unionid;
    /**
     * An int of seconds, with expiresTime a long UTC time; both default to 0 when absent.
     */
    public int expiresIn;
    public long expiresTime;
    public String nickname;
    public String icon;
    public String gender;
}
