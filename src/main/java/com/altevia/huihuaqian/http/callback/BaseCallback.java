/*
 * Implements OkHttp's Callback and turns each outcome into onError(code, msg) or onSuccess(json),
 * delivered on the main thread. Transport failures become negative local codes chosen by exception
 * type. Responses are parsed into RespondInfo, and then either its own code and message or its
 * data, re-serialized to JSON, are passed on. The context is held weakly and checked inside each
 * posted task, so nothing is delivered once it is collected; subclasses override onStart,
 * onSuccess and onError.
 */
package com.altevia.huihuaqian.http.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.entities.RespondInfo;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.util.ContextEncoder;
import com.altevia.huihuaqian.util.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 主要进行网络数据错误判断
 */
public class BaseCallback implements Callback {

    /** 请求成功 */
    public static final String CODE_SUCCESS                = "000";
    /** 连接出错 */
    public static final String CODE_FAIL_CON_ERR           = "-1";
    /** 无法解析主机 */
    public static final String CODE_FAIL_UNK_HOST          = "-2";
    /** 连接超时 */
    public static final String CODE_FAIL_CON_TIME_OUT      = "-3";
    /** 解析出错 */
    public static final String CODE_RESPONSE_ERROR_FORMAT  = "-4";
    /** 未知错误 */
    public static final String CODE_FAIL_UNKNOWN           = "-5";

    /**
     * Main-looper handler: OkHttp calls back on its worker threads, and results are posted through
     * this handler so that subclasses may touch views.
     */
    protected Handler mainThreadHandler;
    protected WeakReference<Context> mContextRef;

    public BaseCallback(Context context) {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        mContextRef = new WeakReference<>(context);
    }

    public void onStart() {}

    /**
     * 请求成功
     *
     * @param dataStr JSON格式字符串
     */
    public void onSuccess(String dataStr) {}

    /**
     * 请求失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public void onError(String code, String msg) {}

    @Override
    public void onFailure(Call call, final IOException e) {
        // Cancelled calls report nothing, so cancelRequests and cancelAll produce no error toast.
        if (!call.isCanceled()) {
            // 在UI线程中回调
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread when the task runs, so if the context is
                    // collected after the failure, the error is dropped silently.
                    if (mContextRef.get() != null) {
                        // Mapping: ConnectException gives -1, UnknownHostException -2,
                        // SocketTimeoutException -3, and any other IOException -5.
                        if (e instanceof ConnectException) {
                            Logger.d(getClass(), "onFailure-ConnectException" + e.toString());
                            onError(CODE_FAIL_CON_ERR, App.getInstance().getString(R.string.request_fail_con_err));
                        } else if (e instanceof UnknownHostException) {
                            onError(CODE_FAIL_UNK_HOST, App.getInstance().getString(R.string.request_fail_unk_host));
                        } else if (e instanceof SocketTimeoutException) {
                            onError(CODE_FAIL_CON_TIME_OUT, App.getInstance().getString(R.string.request_timeout));
                        } else {
                            Logger.d(getClass(), "网络出错详情：" + e.toString());
                            onError(CODE_FAIL_UNKNOWN, App.getInstance().getString(R.string.unknown_error));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once. The HTTP status is not inspected, so the outcome rests
        // entirely on the parsed text.
        String responseStr = response.body().string();
        final RespondInfo info = ContextEncoder.fromJson(responseStr, RespondInfo.class);
        Logger.d(getClass(), "OkhttpUtil onResponse->" + responseStr + " RespondInfo->" + info);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContextRef.get() != null) {
                    // A null parse result is reported as -4. A RespondInfo that is not a success
                    // forwards the server's own code and message; for example, 108 sends
                    // AppCallback to the login screen.
                    if (info == null) {
                        onError(CODE_RESPONSE_ERROR_FORMAT, App.getInstance().getString(R.string.response_format_error));
                    } else if (!info.isSuccess()) {
                        onError(info.getCode(), info.getMsg());
                    } else {
                        onSuccess(ContextEncoder.toJson(info.getData()));
                    }
                }
            }
        });
    }
}
