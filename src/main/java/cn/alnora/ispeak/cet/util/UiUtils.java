/*
 * Singleton helper that reaches the app-wide context, resources and handler through
 * AndroidApplication's static accessors, and uses them for drawables, dimensions, view inflation,
 * toasts, screen size and manifest meta-data. runOnUiThread compares the calling thread's id with
 * the id that AndroidApplication returns. It runs the task at once when they match and posts it to
 * the shared handler otherwise. showToast goes through that path, so it can be called from any
 * thread.
 */
package cn.alnora.ispeak.cet.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.alnora.ispeak.cet.modle.application.AndroidApplication;

public class UiUtils {

    private static UiUtils instance;

    private UiUtils() {}

    public static UiUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (UiUtils.class) {
                if (instance == null)
                    instance = new UiUtils();
            }
        }
        return instance;
    }

    private Resources getResources() {
        return AndroidApplication.getContext().getResources();
    }

    public Drawable getDrawable(int drawableId) {
        return getResources().getDrawable(drawableId);
    }

    public static int getDimen(int id) {
        // getDimension returns float pixels, and adding 0.5 before truncating rounds non-negative
        // values to the nearest int: 12.6 becomes 13.1 and then 13, while 12.4 becomes 12.9 and
        // then 12.
        return (int) (getInstance().getResources().getDimension(id) + 0.5f);
    }

    public View inflate(int viewId) {
        return View.inflate(getInstance().getContext(), viewId, null);
    }

    public void runOnUiThread(Runnable runnable) {
        // 如果是主线程，运行
        if (android.os.Process.myTid() == AndroidApplication.getMyTid()) {
            runnable.run();
            // 否则，就交给handler去处理
        } else {
            // Any other thread only queues the runnable, so it runs later on the handler's thread
            // and this call returns first.
            AndroidApplication.getHandler().post(runnable);
        }
    }

    public Context getContext() {
        return AndroidApplication.getContext();
    }

    public Handler getHandler() {
        return AndroidApplication.getHandler();
    }

    public void showToast(final String msg) {
        // 如果是主线程，运行
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AndroidApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public int getDefaultWidth() {
        WindowManager windowManager = (WindowManager) UiUtils.getInstance().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The value is in pixels of the default display, read through the application context.
        int width = windowManager.getDefaultDisplay().getWidth();
        return width;
    }

    public int getDefaultHeight() {
        WindowManager windowManager = (WindowManager) UiUtils.getInstance().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = windowManager.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * Returns null when the package is not found, after logging the exception, or when the
     * application declares no meta-data.
     */
    private Bundle getAppMetaDataBundle(PackageManager packageManager, String packageName) {
        Bundle metaData = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public String getMetaDataStringApplication(String key, String defaultValue, String packageName) {
        Bundle metaData = getAppMetaDataBundle(UiUtils.getInstance().getContext().getPackageManager(), packageName);
        if (metaData != null && metaData.containsKey(key)) {
            // If the key exists but holds a value that is not a String, Bundle.getString yields
            // null, not defaultValue.
            return metaData.getString(key);
        }
        return defaultValue;
    }
}
