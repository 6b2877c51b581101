/*
 * Input checks: isMobileNo matches the whole string against the pattern and is false for null, and
 * isValidUrl accepts only http or https addresses whose parsed host is non-empty.
 */
package com.altevia.huihuaqian.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * <br>功能描述 手机号、网址校验
 */
public class PhoneUtils {

    /** 大陆手机号：1开头，第二位3-9，共11位 */
    private static final String MOBILE_REGEX = "^1[3-9]\\d{9}$";

    public static boolean isMobileNo(String mobile) {
        return mobile != null && mobile.matches(MOBILE_REGEX);
    }

    /**
     * http/https 网络地址，且带主机名
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

}
