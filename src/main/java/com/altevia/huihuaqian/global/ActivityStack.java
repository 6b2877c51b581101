/*
 * Keeps one app-wide stack of live Activity objects so callers can reach the top page or close
 * pages in bulk. Pushes come from the application's lifecycle callbacks when a page is created,
 * and removals come when it is destroyed. The stack therefore follows the real page set only after
 * those callbacks are registered. All state sits in one static Stack, and every method reads and
 * changes it without locking.
 */
package com.altevia.huihuaqian.global;

import android.app.Activity;

import com.altevia.huihuaqian.business.login.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * <br>功能描述 Activity堆栈管理工具
 */
public class ActivityStack {

    private static Stack<Activity> activityStack;

    private ActivityStack() {
    }

    static {
        activityStack = new Stack<Activity>();
    }

    /**
     * 压入Activity堆栈
     */
    public static void pushActivity(Activity activity) {
        // Null and duplicates are ignored, so each activity appears in the stack at most once.
        if (activity != null && !activityStack.contains(activity))
            activityStack.push(activity);
    }

    public static Activity getTopActivity() {
        if (!activityStack.empty()) {
            return activityStack.peek();
        }
        // An empty stack yields null, so callers must check the result before use.
        return null;
    }

    public static void popAndFinish() {
        if (!activityStack.empty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * 从堆栈中移除指定Activity并关闭
     */
    public static void removeActivity(Activity activity) {
        // The activity is finished even when it was not in the stack. An empty stack skips both
        // the removal and the finish.
        if (!activityStack.empty() && activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 根据指定类名，finish相应实例对象
     */
    public static void finishActivitiesByClass(Class<?> clazz) {
        if (!activityStack.empty()) {
            // 遍历副本，避免移除时修改正在遍历的堆栈
            for (Activity activity : new ArrayList<Activity>(activityStack)) {
                // Exact class match only: an instance of a subclass of clazz is not finished.
                if (activity.getClass().equals(clazz)) {
                    removeActivity(activity);
                }
            }
        }
    }

    /**
     * 结束堆栈内所有的Activity
     */
    public static void finishAll() {
        if (!activityStack.empty()) {
            Activity activity;
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                activity = iterator.next();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            // The stack is emptied in one step after the loop rather than per activity, because
            // finish() only requests closing.
            activityStack.clear();
        }
    }

    /**
     * 除了登陆页面的所有Activity都finish掉
     */
    public static void finishAllExceptLogin() {
        if (!activityStack.empty()) {
            Activity activity;
            for (Iterator<Activity> iterator = activityStack.iterator(); iterator.hasNext(); ) {
                activity = iterator.next();
                if (!(activity instanceof LoginActivity) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            // The stack is cleared even though login pages were left open. Those pages stay on
            // screen but are no longer held here.
            activityStack.clear();
        }
    }

}
