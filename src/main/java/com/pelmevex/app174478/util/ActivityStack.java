/*
 * Keeps one shared list of activities so they can be finished together. Activities join through
 * addActivity and leave through removeActivity, and finishAll finishes each one still listed.
 */
package com.pelmevex.app174478.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理
 */
public class ActivityStack {
    private static ActivityStack instance;

    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Builds the single instance on the first call and returns that same object afterwards.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Null is ignored, but the same activity can be added twice because nothing checks for
        // duplicates.
        if (activity != null) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        for (Activity a : activities) {
            a.finish();
        }
        // Clearing only after the loop keeps the list unchanged while it is being iterated.
        activities.clear();
    }

    public void removeActivity(Activity a) {
        if (a != null) {
            activities.remove(a);
        }
    }
}
