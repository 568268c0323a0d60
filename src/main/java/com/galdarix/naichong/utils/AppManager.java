package com.galdarix.naichong.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open activities: BaseActivity adds itself in onCreate and removes itself in
 * onDestroy.
 */
public class AppManager {

    /**
     * Stack is a Vector, so each single call is synchronized. The loops still work on a copy.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Added at the end, so lastElement is always the newest.
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first equal entry. An activity that is not in the stack is ignored.
        activityStack.remove(activity);
    }

    /**
     * The last one opened, or null when none is open.
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every open instance of cls.
     */
    public void killActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            // Exact class match, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void killAll() {
        killAll(null);
    }

    /**
     * Finishes every open activity except the instances of keep.
     */
    public void killAll(Class<?> keep) {
        for (Activity activity : snapshot()) {
            // With keep null, every activity is finished. keep also matches by exact class only.
            if (keep == null || !activity.getClass().equals(keep)) {
                activity.finish();
            }
        }
    }

    /**
     * Leaves the app by finishing every screen; the process itself is left to the system.
     */
    public void appExit() {
        killAll();
    }

    // finish() may call back into removeActivity, so the loops walk a copy.
    private List<Activity> snapshot() {
        return new ArrayList<>(activityStack);
    }
}
