/*
 * Static registry of open activities. Activities join through addActivity and leave through
 * removeActivity, and finishAll finishes every one not already finishing before emptying the list.
 */
package cn.alnora.ispeak.cet.modle.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的界面，以便退出登录时全部关闭
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates over a copy, because finishing an activity can lead to removeActivity changing
        // the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
