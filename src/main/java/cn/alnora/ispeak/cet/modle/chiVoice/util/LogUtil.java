/*
 * Static helper that passes a tag and message through to Android's error-level Log.
 */
package cn.alnora.ispeak.cet.modle.chiVoice.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
