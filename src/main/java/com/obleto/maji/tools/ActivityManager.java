/*
 * Tracks open activities in one shared list of weak references, so a group of screens can be
 * finished together without keeping them from being garbage-collected. Every method is
 * synchronized on the single instance. The add and finish scans also prune references whose
 * activity has already been collected.
 */
package com.obleto.maji.tools;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的 Activity，便于一次关闭多个页面（弱引用，不影响回收）
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * Created lazily; synchronized so two threads cannot each create an instance.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 记录一个 Activity
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // The scan stops at a duplicate, so an activity added twice is stored once. Cleared
        // references met before that point are removed.
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null) {
                it.remove();
            } else if (a == activity) {
                return;
            }
        }
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 关闭一个 Activity 并移除记录
     */
    public synchronized void finisActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            // Removes every reference to this activity, not just the first.
            if (a == null || a == activity) {
                it.remove();
            }
        }
        // Checked so an activity that is already finishing is not finished a second time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭所有记录的 Activity
     */
    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        // The list is emptied, including entries that were already finishing or collected.
        activities.clear();
    }
}
