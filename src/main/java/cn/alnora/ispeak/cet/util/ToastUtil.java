package cn.alnora.ispeak.cet.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具：同一时刻只保留一个提示
 */
public class ToastUtil {

    private static Toast toast;

    public static void makeText(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, false);
    }

    public static void makeTextCenter(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT, true);
    }

    public static void makeTextLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG, false);
    }

    /**
     * 取消当前显示的提示
     */
    public static void destory() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(Context context, String msg, int duration, boolean center) {
        destory();
        toast = Toast.makeText(context, msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
