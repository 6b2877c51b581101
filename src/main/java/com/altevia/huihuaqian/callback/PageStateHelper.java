/*
 * Holds one static notify method per PageStateListener event. Each has an empty body, so calling
 * any of them does nothing and never reaches the listener.
 */
package com.altevia.huihuaqian.callback;

/**
 * 空实现
 */
public abstract class PageStateHelper {
    public static void notifyShow(PageStateListener mListeners) {
    }

    public static void notifyHide(PageStateListener mListeners) {
    }


    public static void notifyLoading(PageStateListener mListeners) {
    }

    public static void notifyLoaded(PageStateListener mListeners) {
    }

    public static void notifyFailed(PageStateListener mListeners) {
    }
}
