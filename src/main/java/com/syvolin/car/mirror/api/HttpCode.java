/*
 * Numeric and text result codes that API responses are compared against, grouped by service
 * (account, password, validation, device sharing) with notes on their meaning where one is known.
 * Most are ints. EMPTY_CODE alone is a String, so it only matches where a code is handled as text.
 */
package com.syvolin.car.mirror.api;

public class HttpCode {
    /**
     * The success value for this app's own API; the separate XIAO_MI_SUCCESS_CODE below is 0, so
     * the right constant depends on which service answered.
     */
    public static final int SUCCESS_CODE     = 20000;
    public static final int V2_APP_REJECT_CODE     = 20274;

    // service code
    public static final int XIAO_MI_SUCCESS_CODE     = 0;
    /**
     * Unlike every other constant here, this is a String, so comparing it with an int code never
     * matches.
     */
    public static final String EMPTY_CODE     = "20200";//未传传输字段
    public static final int FAILTURE_CODE    = -10002;
    /**
     * Code for an invalid token, a value distinct from XIAO_MI_TOKEN_TIMEOUT, which is used for
     * the other service.
     */
    public static final int TOKEN_INVAID     = 20231;
    public static final int UID_INVALID_BY_CACHE_CODE     = 20241;//从redis 获取 userid 失败
    public static final int UID_NOT_EXIST_CODE     = 20242;//根据userid在数据中 查询  小蚁账户 不存在
    public static final int UID_ISADDED_BY_OTHER_CODE     = 20243;
    public static final int UID_REQUIRED_CODE     = 20240;
    public static final int NEW_NOT_XIAMMI_USER_LOGIN     = 30301; //账户 登录问题

    public static final int V3_ADD_FORBIDDEN_CODE     = 30302; //账户 登录问题
    public static final int PASSWORD_EXCEED_MAX_RETRY     = 30104;
    public static final int PASSWORD_EXPIERED     = 30105;
    public static final int PASSWORD_INVAID     = 20202;
    public static final int V2_HMAC_REQUIRED_CODE     = 20201;
    public static final int PASSWORD_INVALID_CODE     = 20261;

    public static final int V4_ACCOUNT_VALIDATION_MISMATCH_CODE     = 40111; //验证码错误
    public static final int V4_ACCOUNT_VALIDATION_EXPIRE_CODE     = 40112; //验证码过期
    public static final int V4_ACCOUNT_INACTIVATE_CODE     = 40110; //账号inactive
    public static final int ACCOUNT_REQUIRED_CODE     = 20250;
    public static final int ACCOUNT_IS_EXIST_CODE     = 20254;  //这个账户已经存在 注册时
    public static final int ACCOUNT_NOT_EXISTS     = 20253;  //账户不存在

    public static final int BIND_TIMEOUT     =  20272;// 重复绑定
    public static final int V4_VALIDATION_CODE_FAIL_CODE     = 40120;//其他验证码错误

    public static final int V5_ORDER_NOT_PAYMENT     = 51010;
    public static final int V4_SMS_SEND_FAILED     = 41502;
    /**
     * A negative value, unlike the five-digit codes around it, marking an OAuth identity failure
     * such as a mismatched appId and appSecret.
     */
    public static final int MI_HOME_FAILURE_OAUTH_IDENTIFY_FAILURE     = -13;    //验证错误 比如appId与appSecret 不匹配
    public static final int XIAO_MI_TOKEN_TIMEOUT     = 96008;    //token 失效

    public static final int V5_EMAIL_MOBILE_DUP_CODE     = 50107;   //手机或者邮箱 重复重复
    public static final int V5_SERVICE_CODE_INVALID     = 51018;    //查询的service 不存在

    //devshare
    public static final int DEVSHARE_INVITE_TOKEN_EXPIRED     = 41401;
    public static final int DEVSHARE_EXCEED_MAX_COUNT     = 41402;
    public static final int DEVSHARE_DEVICE_EXISTED    = 41403;
    public static final int DEVSHARE_INVITE_TOKEN_INVALID     = 41404;
    public static final int DEVSHARE_INVITE_TOKEN_EMPTY     = 41405;
    public static final int DEVSHARE_DEVICE_NOT_EXIST     = 41406;
    public static final int DEVSHARE_NOT_AUTHORIZED     = 41407;
    public static final int DEVSHARE_SHARED_TO_SELF     = 41409;
}
