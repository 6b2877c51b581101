/*
 * SMS-code login screen. Text watchers on both fields enable the login button only while the phone
 * number and the code are both non-empty. The agreement line carries two clickable spans that open
 * BaseH5Activity: one channel gets bundled asset pages, the others get built H5 URLs. Get-code
 * validates the number, posts it with an RSA-encrypted serial, and on success starts a 60 s
 * countdown on the get-code text. Login posts type 1 with the code and device data. A parsed
 * LoginUserInfo stores the session, turns on auto-login and opens the main home. onDestroy cancels
 * any running countdown.
 */
package com.altevia.huihuaqian.business.login;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.altevia.huihuaqian.R;
import com.altevia.huihuaqian.http.HttpClient;
import com.altevia.huihuaqian.http.callback.AppCallback;
import com.altevia.huihuaqian.base.AbsBaseActivity;
import com.altevia.huihuaqian.base.BaseActivity;
import com.altevia.huihuaqian.base.BaseH5Activity;
import com.altevia.huihuaqian.business.MainHomeActivity;
import com.altevia.huihuaqian.callback.TextWatcherHelper;
import com.altevia.huihuaqian.callback.TextWatcherListener;
import com.altevia.huihuaqian.util.RsaUtils;
import com.altevia.huihuaqian.entities.LoginUserInfo;
import com.altevia.huihuaqian.global.ApiUrls;
import com.altevia.huihuaqian.global.App;
import com.altevia.huihuaqian.global.H5Urls;
import com.altevia.huihuaqian.util.ContextEncoder;
import com.altevia.huihuaqian.util.Logger;
import com.altevia.huihuaqian.util.PhoneUtils;
import com.altevia.huihuaqian.util.PreferenceCache;
import com.altevia.huihuaqian.util.ToastUtils;
import com.altevia.huihuaqian.util.VerifyCodeTimer;
import com.altevia.huihuaqian.view.OneKeyClearEditText;

import java.util.HashMap;

/**
 * 登录界面（使用短信验证码登录）
 */
public class LoginActivity extends AbsBaseActivity implements TextWatcherListener {

    @BindView(R.id.et_mobile)
    OneKeyClearEditText etMobile;
    @BindView(R.id.et_vcode)
    EditText etVcode;
    @BindView(R.id.tv_get_vcode)
    TextView tvGetVcode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_contract)
    TextView tvContract;

    /**
     * Stays null until a code is sent successfully, and is cleared again in onDestroy.
     */
    private VerifyCodeTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        setClickBlankHideInput(findViewById(android.R.id.content));
        // Both fields share this activity as their watcher, so afterTextChanged always rechecks
        // both.
        etMobile.addTextChangedListener(this);
        etVcode.addTextChangedListener(this);
        //用户注册协议、隐私政策链接
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("点击视为同意");
        // The 6-character prefix gives contractStart 6, the 10-character contract title ends at 16
        // and the 8-character privacy title ends at 24.
        int contractStart = spannableStringBuilder.length();
        spannableStringBuilder.append("《易达用户注册协议》");
        int contractEnd = spannableStringBuilder.length();
        spannableStringBuilder.append("《用户隐私政策》");
        int privacyEnd = spannableStringBuilder.length();
        NoUnderlineSpan spanContract = new NoUnderlineSpan() {
            @Override
            public void onClick(View widget) {
                String toolUrl;
                // The channel in this literal gets a page bundled in assets; every other channel
                // gets the URL built for MODULE_TOOL.
                if (app.getChannel().equals("meizu")){
                    toolUrl = "file:///android_asset/fuwu.html";
                }else {
                    toolUrl = H5Urls.buildH5Url(H5Urls.MODULE_TOOL);
                }
                BaseActivity.launchActivityWithExtra(activity, BaseH5Activity.EXTRA_URL, toolUrl, BaseH5Activity.class);
            }

        };
        NoUnderlineSpan spanPrivate = new NoUnderlineSpan() {
            @Override
            public void onClick(View widget) {
                String lendAgreement;
                // The same channel rule applies, here choosing between the privacy asset page and
                // the MODULE_LEND_AGREEMENT URL.
                if (app.getChannel().equals("meizu")){
                    lendAgreement = "file:///android_asset/yinsi.html";
                }else {
                    lendAgreement = H5Urls.buildH5Url(H5Urls.MODULE_LEND_AGREEMENT);
                }

                BaseActivity.launchActivityWithExtra(activity, BaseH5Activity.EXTRA_URL, lendAgreement, BaseH5Activity.class);
            }

        };

        // The second span starts exactly where the first ends, so the two ranges never overlap.
        // INCLUSIVE_EXCLUSIVE grows a span only for text inserted at its start.
        spannableStringBuilder.setSpan(spanContract, contractStart, contractEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(spanPrivate, contractEnd, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass touches on to its ClickableSpans.
        tvContract.setMovementMethod(LinkMovementMethod.getInstance());
        tvContract.setText(spannableStringBuilder);
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    /**
     * Draws link text in the font_contract colour with no underline or shadow; subclasses supply
     * only onClick.
     */
    abstract static class NoUnderlineSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call sets the default link colour and underline first, so the lines after
            // it override them.
            super.updateDrawState(ds);
            ds.setColor(App.getInstance().getResources().getColor(R.color.font_contract));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @OnClick({R.id.tv_get_vcode, R.id.btn_login})
    public void onClick(View view) {
        // Clicks that isFastClick rejects are ignored entirely.
        if (!isFastClick()) {
            switch (view.getId()) {
                case R.id.tv_get_vcode:
                    //获取验证码
                    if (TextUtils.isEmpty(etMobile.getText())) {
                        ToastUtils.showShort("请先输入手机号");
                    } else if (!PhoneUtils.isMobileNo(etMobile.getText().toString())) {
                        ToastUtils.showShort("手机号格式错误");
                    } else {
                        sendVerificationCode();
                    }
                    break;
                case R.id.btn_login:
                    // Login itself does not check the fields; only the button state kept by
                    // afterTextChanged guards against empty input.
                    login();
                    break;
                default:
                    break;
            }
        }
    }

    //获取验证码时调用，请求发送短信验证码
    private void sendVerificationCode() {

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("mobileNo", etMobile.getText().toString());
        // If encryption throws, serialNo keeps this initial value and the request is still sent.
        String serialNo = "";
        try {
            // mobileNo above is sent untrimmed, while serialNo encrypts the trimmed number with
            // the embedded key string.
            serialNo = RsaUtils.encrypt(etMobile.getText().toString().trim(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJ9s1qlOyv9qpuaTqauW6fUftzE50rVk3yVPZwv1aO1Ch/XSEz76xCwkyvqpaqceRXrPpdBmO5+ruJ+I8osOHo7L5GWEOcMOO+8izp9hXKBBrmRMD4Egpn00k9DhVIEKp/vyddZPS/doxB8onhN6poTJDLdFLFVEicMf52caN9GQIDAQAB");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(getClass(), "dbg+++ 加密错误" + e.toString());
        }
        paramsMap.put("serialNo", serialNo);

        HttpClient.getInstance().postMap(hashCode(), ApiUrls.SEND_VERIFICATION_CODE, paramsMap, new AppCallback(activity) {
            @Override
            public void onSuccess(String entitiesStr) {
                super.onSuccess(entitiesStr);
                ToastUtils.showShort("验证码已发送");
                //倒计时60秒
                countDownTimer = new VerifyCodeTimer(60000L, tvGetVcode);
                countDownTimer.start();
            }
        });
    }

    private void login() {

        String mobile = etMobile.getText().toString();

        HashMap<String, Object> paramsMap = new HashMap<>();
        // Type 1 is SMS code login, so the code from etVcode is sent as authCodeSMS.
        paramsMap.put("loginType", 1);//登陆类型：1 验证码登陆，2 静默登陆
        paramsMap.put("mobileNo", mobile);
        paramsMap.put("authCodeSMS", etVcode.getText().toString());
        paramsMap.put("deviceNo", app.getDeviceNo());
        paramsMap.put("channel", app.getChannel());
        paramsMap.put("os", "Android");
        paramsMap.put("model", "Android" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.BRAND + android.os.Build.MODEL);
        HttpClient.getInstance().postMap(hashCode(), ApiUrls.LOGIN_APP, paramsMap, new AppCallback(activity) {
            @Override
            public void onSuccess(String entitiesStr) {
                super.onSuccess(entitiesStr);

                LoginUserInfo userInfo = ContextEncoder.fromJson(entitiesStr, LoginUserInfo.class);
                // A parsed user is stored and marked logged in, and the auto-login flag is set for
                // the next launch; a reply that does not parse only shows a toast.
                if (userInfo != null) {
                    app.setUserInfo(userInfo);
                    app.setLogined(true);
                    PreferenceCache.getInstance(activity).putBoolean(PreferenceCache.KEY_USER_AUTO_LOGIN, true);
                    Logger.d(getClass(), "dbg+++ launchWithFinishSelf MainHomeActivity");
                    BaseActivity.launchActivityAndFinish(activity, MainHomeActivity.class);
                    Logger.d(getClass(), "dbg+++ launchWithFinishSelf MainHomeActivity end");
                } else {
                    ToastUtils.showShort("返回数据格式错误");
                }

            }
        });

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Example: a filled number with an empty code disables the button; both filled enables it.
        if (TextUtils.isEmpty(etMobile.getText()) ||
                TextUtils.isEmpty(etVcode.getText())) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Before and during changes are only forwarded to TextWatcherHelper; all the button logic
        // is in afterTextChanged.
        TextWatcherHelper.dispatchBeforeTextChanged(this, s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherHelper.dispatchOnTextChanged(this, s, start, before, count);
    }
}
