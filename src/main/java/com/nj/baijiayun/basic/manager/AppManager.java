/*
 * A process-wide singleton that tracks live activities as lifecycle callbacks. Each activity is
 * pushed when it is created and removed when it is destroyed, so the top of the stack is the most
 * recently created activity still alive. Every read and write locks on the stack itself.
 */
package com.nj.baijiayun.basic.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Activity 栈管理：创建时入栈，销毁时出栈，栈顶即当前 Activity
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager instance = new AppManager();

    /**
     * The order is creation order, not resume order: after returning to an older activity, the top
     * is still the newest one that has not been destroyed.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    protected AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * 当前 Activity（栈顶），栈为空时返回 null
     */
    public Activity currentActivity() {
        // Holding the lock makes the empty check and the lastElement read one step, so a
        // concurrent removal cannot empty the stack between them.
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.lastElement();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityStack) {
            activityStack.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityStack) {
            // remove drops the activity wherever it sits in the stack, not only from the top.
            activityStack.remove(activity);
        }
    }
}
