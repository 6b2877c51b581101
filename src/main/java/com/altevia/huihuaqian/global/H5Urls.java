/*
 * Builds addresses for embedded H5 pages. buildH5Url joins the host, from the "huihuaqian.server"
 * property or else WEB_URL of the top-level AppConfig, directly with a page name such as
 * MODULE_TOOL. No API path is inserted between them.
 */
package com.altevia.huihuaqian.global;

/**
 * <br>功能描述 H5页面映射集合
 */
public class H5Urls {

    public static String buildH5Url(String url) {
        return System.getProperty("huihuaqian.server", com.altevia.huihuaqian.AppConfig.WEB_URL) + url;
    }


    public static final String MODULE_TOOL = "tool";

    /** 协议签署页面 **/
    public static final String MODULE_LEND_AGREEMENT = "lendAgreement";


}
