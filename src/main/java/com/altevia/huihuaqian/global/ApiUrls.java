/*
 * Builds full server API addresses from relative endpoint paths held as constants. buildApiUrl
 * prefixes a path with the host, which comes from the "huihuaqian.server" system property when
 * set. Otherwise it comes from BASE_URL of the top-level AppConfig, not the one in this package,
 * followed by its API_PATH.
 */
package com.altevia.huihuaqian.global;

/**
 * <br>功能描述 API地址映射集合
 */
public class ApiUrls {

    public static String buildApiUrl(String url) {
        // Example: buildApiUrl(LOGIN_APP) yields host + API_PATH + "user/loginApp". The constants
        // carry no leading slash.
        return System.getProperty("huihuaqian.server", com.altevia.huihuaqian.AppConfig.BASE_URL) + com.altevia.huihuaqian.AppConfig.API_PATH + url;
    }

    public static final String QUERY_VERSION = "version/queryVersion";//查询有无升级版本
    public static final String SEND_VERIFICATION_CODE = "user/sendVerificationCode";//发送验证码
    public static final String LOGIN_APP = "user/loginApp";//登录
    public static final String LOGOUT_APP = "user/logoutApp";//注销

    public static final String LEAVE_MESSAGE = "user/leaveMessage";//留言板

    public static final String HOME = "home";//首页

    public static final String MEMBER_INFO_URL_1 = "memberWithUserInfoUrl/1";
    public static final String MEMBER_INFO_URL_2 = "memberWithUserInfoUrl/2";
    public static final String MEMBER_INFO_URL_3 = "memberWithUserInfoUrl/3";

    public static final String PUSH_LOAN_MARKET = "notice/pushLoanMarket";

}
