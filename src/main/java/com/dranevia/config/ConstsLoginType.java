/*
 * Codes 1 to 5 each name one login method; the string constant is the base URL for QQ graph
 * requests.
 */
package com.dranevia.config;

public class ConstsLoginType {
    public static final int LOGIN_BY_PWD      = 1;
    public static final int LOGIN_BY_SMS_CODE = 2;
    public static final int LOGIN_BY_QQ = 3;
    public static final int LOGIN_BY_WE_CHAT = 4;
    public static final int LOGIN_BY_TEACHER = 5;
    public static final String QQ_LOGIN_BASE_URL       = "https://graph.qq.com/";
}
