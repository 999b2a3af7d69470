/*
 * Shows a form for a new password and its confirmation. getRootView inflates the layout, and
 * initView binds both fields and the submit button with the activity as the click listener.
 * onResume and onPause report page start and end to the MobclickAgent analytics SDK under the
 * activity's local class name, so each resume's page start is matched by a page end.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;

import com.umeng.analytics.MobclickAgent;

public class ForgetPwdChangeActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_newpwd;
    private EditText et_newpwd_check;
    private Button btn_commitPwd;

    /**
     * Must run after the layout from getRootView is in place, since every findViewById here reads
     * from it.
     */
    @Override
    public void initView() {
        setBlackShow(true);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_newpwd_check = (EditText) findViewById(R.id.et_newpwd_check);
        btn_commitPwd = (Button) findViewById(R.id.btn_commitPwd);
        btn_commitPwd.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_forget_pwd_change, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void submit() {
        // validate
        String newframe = et_newpwd.getText().toString().trim();
        if (TextUtils.isEmpty(newframe)) {
            Toast.makeText(this, "输入密码（6-16）位，包含数字和字母", Toast.LENGTH_SHORT).show();
            return;
        }

        String newagain = et_newpwd_check.getText().toString().trim();
        if (TextUtils.isEmpty(newagain)) {
            Toast.makeText(this, "确认新密码", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Starts the analytics session and page; the paired onPause ends them, so both must keep the
     * same page name.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
