/*
 * Lazily created singleton that records every activity passed to addActivity. Entries are held
 * through weak references, so the list never keeps a closed screen in memory. Each add first
 * sweeps out the entries whose activity has been collected.
 */
package com.cynemex.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用中打开的Activity管理
 */
public class AppManager {

    private static AppManager instance;

    // BaseAty adds every screen and never removes it, so only weak references are kept; entries of
    // collected screens are dropped on the next add.
    private List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    private AppManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // Removing through the iterator, and not through the list, is what allows deletion while
        // the loop is running.
        Iterator<WeakReference<Activity>> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
        // No duplicate check is made, so adding the same activity twice gives it two entries.
        activityList.add(new WeakReference<Activity>(activity));
    }
}
