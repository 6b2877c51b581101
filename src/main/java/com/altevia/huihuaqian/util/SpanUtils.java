/*
 * Builds a SpannableString whose [start, end) range is clickable, painted with a color resource, a
 * text size and an optional underline, and forwards clicks to an OnSpanClickListener.
 */
package com.altevia.huihuaqian.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * TextView点击下划线工具类
 *
 */
public class SpanUtils{
	/**
	 * 给TextView设置点击下划线功能
	 *
	 * @param text 主串
	 * @param groupColor 颜色资源id
	 * @param groupSize 字体大小
	 * @param isUnderline 是否需要下划线
	 * @param start 开始截取下标
	 * @param end 结尾截取下标
	 * @param listener 点击回调
	 *
	 */
	public static SpannableString createClickableSpan(Context context,String text,
													  @ColorRes final int groupColor,final float groupSize,final boolean isUnderline,
													  int start,int end,final OnSpanClickListener listener) {
		SpannableString spanString = new SpannableString(text);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				// Runs on every redraw: the color resource is resolved through context each time,
				// and groupSize goes to TextPaint.setTextSize, which takes pixels.
				ds.setColor(ContextCompat.getColor(context,groupColor));
				ds.setTextSize(groupSize);
				ds.setUnderlineText(isUnderline);
			}

			@Override
			public void onClick(@NonNull View widget) {
				// A null listener keeps the styled span, but clicks on it do nothing.
				if (listener != null) {
					listener.onClick();
				}
			}
		};
		// Out-of-range or reversed indices return the text with no span instead of throwing; for a
		// 5-character text, start 2 and end 10 is ignored.
		if (start >= 0 && start <= text.length() &&
				end >= 0 && end <= text.length() && start <= end) {
			spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

	public interface OnSpanClickListener{
		void onClick();
	}

}
