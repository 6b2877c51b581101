/*
 * OkHttp interceptor that rebuilds each outgoing request with two headers before passing it on:
 * accessToken when a signed-in user has a non-empty token, and deviceContext, a URL-encoded JSON
 * object with device number, brand, channel, model, OS version and app version.
 */
package com.altevia.huihuaqian.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.altevia.huihuaqian.AppConfig;
import com.altevia.huihuaqian.entities.DeviceContextInfo;
import com.altevia.huihuaqian.entities.LoginUserInfo;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.ContextEncoder;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <br>功能描述 为每个请求添加公共请求头：登录token、设备信息
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        App app = App.getInstance();
        Request.Builder builder = chain.request().newBuilder();

        LoginUserInfo userInfo = app.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccessToken())) {
            // header replaces any accessToken already on the request instead of adding a second
            // one.
            builder.header("accessToken", userInfo.getAccessToken());
        }

        DeviceContextInfo deviceContext = new DeviceContextInfo();
        deviceContext.setDeviceNo(app.getDeviceNo());
        deviceContext.setBrand(Build.BRAND);
        deviceContext.setChannel(app.getChannel());
        deviceContext.setModel(Build.MODEL);
        // No separator is added, so release 9 gives Android9.
        deviceContext.setOs("Android" + Build.VERSION.RELEASE);
        deviceContext.setAppVer(AppConfig.VERSION_NAME);
        // URL-encoding turns JSON quotes, braces and any non-ASCII brand or model text into
        // characters that are valid in a header value.
        builder.header("deviceContext", URLEncoder.encode(ContextEncoder.toJson(deviceContext), "UTF-8"));

        return chain.proceed(builder.build());
    }

}
