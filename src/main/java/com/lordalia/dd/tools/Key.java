package com.lordalia.dd.tools;

public class Key {

    // 第三方登录类型：1 微信，2 QQ
    public static int LOGIN_TYPE;
}
