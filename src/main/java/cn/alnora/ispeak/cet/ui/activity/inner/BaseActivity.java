/*
 * Base screen that wraps each subclass's content view inside a shared title-bar layout, registers
 * itself with ActivityCollector from onCreate until onDestroy, and then calls initView. It queues
 * permission requests by request code, so repeated asks share one system prompt. It also sends an
 * expired login to the login screen in a cleared task, and receives presenter results through
 * empty successMsg and errorMsg hooks that subclasses override.
 */
package cn.alnora.ispeak.cet.ui.activity.inner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.manager.ActivityCollector;
import cn.alnora.ispeak.cet.ui.activity.LoginActivity;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.inner.ShowMessage;
import cn.alnora.ispeak.cet.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类：标题栏（返回、标题、头像），内容由子类的 getRootView 提供并在 initView 中初始化；
 * 权限申请、登录失效处理和提示框
 */
public abstract class BaseActivity extends AppCompatActivity implements ShowMessage {

    private RelativeLayout rl_title;
    private ImageView btn_back;
    private TextView tv_title;
    private View iv_mine;
    /**
     * Pending granted/denied callback pairs per request code; an entry exists only while a system
     * prompt for that code is outstanding.
     */
    private final SparseArray<List<Runnable[]>> permissionCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_mine = findViewById(R.id.iv_mine);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((FrameLayout) findViewById(R.id.fl_content)).addView(getRootView());
        // Content is added before registration and initView, so a subclass's initView can already
        // find views from its getRootView layout.
        ActivityCollector.addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removing the screen here keeps ActivityCollector from holding destroyed screens.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 界面的内容
     */
    public abstract View getRootView();

    /**
     * 初始化界面，在内容加入后调用
     */
    public void initView() {
    }

    public void setTitleShow(boolean show) {
        // GONE takes the bar out of the layout so the content uses its space; the views exist only
        // after onCreate has found them, which is already true inside initView.
        rl_title.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBlackShow(boolean show) {
        // INVISIBLE hides the back arrow but keeps its space, unlike the title bar and head view,
        // which use GONE.
        btn_back.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setHeadShow(boolean show) {
        iv_mine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setViewtitle(String title) {
        tv_title.setText(title);
    }

    @Override
    public void successMsg(String msg, String... args) {
    }

    @Override
    public void errorMsg(String msg, String... args) {
    }

    /**
     * 登录已失效：本地用户全部退出登录，提示后回到登录界面
     */
    public void outLoginState(Context context, String msg) {
        // The order matters: local login state is cleared first, then every tracked screen is
        // finished, and only then does login start.
        UserDao.getInstance().updateAllUserLocalState(false);
        ToastUtil.makeTextCenter(context.getApplicationContext(), msg);
        ActivityCollector.finishAll();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; together they start login in a
        // fresh task with nothing behind it, and NEW_TASK also lets a non-activity context start
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 已有权限时直接执行 granted，否则申请权限，结果决定执行 granted 还是 denied；
     * 同一申请尚未答复时只等待它的结果，不再重复申请（重复申请会让系统取消前一个）
     */
    public void requestPermission(int requestCode, String permission, Runnable granted, Runnable denied) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // Runs on the caller's thread before this method returns when the permission is
            // already held.
            granted.run();
            return;
        }
        List<Runnable[]> waiting = permissionCallbacks.get(requestCode);
        // Only the first caller for a code triggers the system prompt; later callers just join the
        // list. For example, two taps on a button before answering give one prompt, and both
        // callbacks run on its result.
        if (waiting == null) {
            waiting = new ArrayList<>();
            permissionCallbacks.put(requestCode, waiting);
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        waiting.add(new Runnable[]{granted, denied});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Runnable[]> waiting = permissionCallbacks.get(requestCode);
        // Results for codes that were not requested through requestPermission are ignored here.
        if (waiting == null) {
            return;
        }
        // Removed before the callbacks run, so a callback that calls requestPermission again
        // starts a new prompt instead of joining this finished list.
        permissionCallbacks.remove(requestCode);
        // Only the first result is read, matching the single permission requested; an empty result
        // array, which the system gives when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        for (Runnable[] callbacks : waiting) {
            callbacks[granted ? 0 : 1].run();
        }
    }

    /**
     * 显示一个只有确定按钮的提示框
     */
    public LuyinTipDialog alertDialog(Context context, String content, LuyinTipDialog.CustomDialogListener listener) {
        LuyinTipDialog dialog = new LuyinTipDialog(context);
        dialog.setContent(content);
        dialog.setListener(listener);
        dialog.show();
        // Returned so the caller can dismiss it later.
        return dialog;
    }
}
