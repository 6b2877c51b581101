/*
 * Holds fixed build, release and endpoint values as public static final constants that other code
 * reads directly; nothing here is computed at runtime.
 */
package com.altevia.huihuaqian;

/**
 * <p>应用软件常量配置</p>
 */
public final class AppConfig {

    public static final String  PACKAGE_NAME           = "com.altevia.huihuaqian";
    public static final String  BUILD_TYPE             = "release";
    public static final String  FLAVOR                 = "";
    /**
     * VERSION_CODE is the integer counterpart of VERSION_NAME: 352 matches 3.5.2 with the dots
     * removed, so keep the two in step.
     */
    public static final int     VERSION_CODE           = 352;
    public static final String  VERSION_NAME           = "3.5.2";
    public static final boolean IS_DEBUG               = false;

    /** 接口根域名 */
    public static final String  BASE_URL               = "https://app.example/";
    public static final String  API_PATH               = "lsbm/data/ws/rest/";
    public static final String  WEB_URL                = "https://app.example/";

    /** FileProvider authority */
    public static final String  FILE_PROVIDER_AUTHORITY = "com.altevia.huihuaqian.files";

    /** Git commit hash */
    public static final String  BUILD_HASH             = "eb77ff8";

    public static final String  APP_KEY                = "ExampleApp";

    public static final String  CHANNEL_ID             = "0";
}
