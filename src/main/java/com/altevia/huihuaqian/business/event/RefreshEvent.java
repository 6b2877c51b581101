package com.altevia.huihuaqian.business.event;

/**
 * <p>
 * 通知刷新的事件
 * <p>
 */

public class RefreshEvent {
}
