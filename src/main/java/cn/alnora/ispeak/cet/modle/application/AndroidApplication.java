/*
 * Sets up process-wide state once at startup and keeps it in static fields for other code to read:
 * the application Context, a Handler and thread id captured on the main thread, and the local
 * database handle. It also registers the pairing pager's object as the observer for incoming
 * calls. All of these statics stay null or zero until onCreate has run.
 */
package cn.alnora.ispeak.cet.modle.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.ui.pager.GroupCombatPairPager;

import com.lidroid.xutils.DbUtils;
import com.netease.nimlib.sdk.avchat.AVChatManager;

/**
 * 应用入口：全局的 Context、主线程 Handler 与主线程 id，以及本地数据库
 */
public class AndroidApplication extends Application {

    public static DbUtils dbUtils;
    public static Context context;
    private static Handler handler;
    private static int myTid;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Created inside onCreate, so it is bound to the main thread's Looper, and anything posted
        // to it runs on the UI thread.
        handler = new Handler();
        myTid = android.os.Process.myTid();
        dbUtils = DbUtils.create(this, "ispeak.db", Constants.DB_VESION);
        // 配对练习的来电由配对页面接听（它按匹配类型与角色决定接听或挂断）
        AVChatManager.getInstance().observeIncomingCall(GroupCombatPairPager.getIntroducePager(), true);
    }

    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static int getMyTid() {
        return myTid;
    }
}
