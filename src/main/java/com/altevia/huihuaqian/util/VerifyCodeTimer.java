/*
 * Countdown for a send-code button: the constructor records the TextView's text, clickable and
 * enabled state, each tick shows the remaining whole seconds and disables it, and onFinish
 * restores the recorded state.
 */
package com.altevia.huihuaqian.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * <br>功能描述 验证码倒计时：期间显示“Ns”且不可点击，结束后恢复原文字
 */
public class VerifyCodeTimer extends CountDownTimer {

    private static final long INTERVAL = 1000;

    private TextView textView;
    private CharSequence originalText;
    private boolean originalClickable;
    private boolean originalEnabled;

    /**
     * State is captured here, so build the timer before changing the view, or the changed state is
     * what gets restored.
     */
    public VerifyCodeTimer(long millisInFuture, TextView textView) {
        super(millisInFuture, INTERVAL);
        this.textView = textView;
        this.originalText = textView.getText();
        this.originalClickable = textView.isClickable();
        this.originalEnabled = textView.isEnabled();
    }

    /**
     * Example: 59980 ms left gives (59980 + 999) / 1000 = 60, shown as 60s; 980 ms left gives 1s.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 向上取整，开始时显示整数秒（如60s）
        textView.setText((millisUntilFinished + INTERVAL - 1) / INTERVAL + "s");
        // Disabling on every tick undoes any re-enabling during the countdown within a second.
        textView.setClickable(false);
        textView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        textView.setText(originalText);
        textView.setClickable(originalClickable);
        textView.setEnabled(originalEnabled);
    }

}
