/*
 * Lays out a phone-number and verification-code form with a code button and a next button.
 * getRootView inflates the layout, and initView binds the fields and buttons with this activity
 * listening for clicks on both buttons. onResume and onPause report page start and end to the
 * MobclickAgent analytics SDK under the activity's local class name.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;

import com.umeng.analytics.MobclickAgent;

public class ForgetPwdCheckActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_forgetpwd_phone2;
    private EditText et_checkingCode;
    private Button btn_checkingCode;
    private Button btn_next;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_forget_pwd_check, null);
    }

    /**
     * Reads views from the layout returned by getRootView, so that layout must already be set when
     * this runs.
     */
    @Override
    public void initView() {
        setBlackShow(true);
        et_forgetpwd_phone2 = (EditText) findViewById(R.id.et_forgetpwd_phone2);
        et_checkingCode = (EditText) findViewById(R.id.et_checkingCode);
        btn_checkingCode = (Button) findViewById(R.id.btn_checkingCode);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_checkingCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Dispatches by view id; only the two buttons have this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkingCode:

                break;
            case R.id.btn_next:

                break;

            default:
                break;
        }
    }

    /**
     * 提交修改
     */
    private void submit() {
        // validate
        String frame2 = et_forgetpwd_phone2.getText().toString().trim();
        if (TextUtils.isEmpty(frame2)) {
            return;
        }

        String frame3 = et_checkingCode.getText().toString().trim();
        if (TextUtils.isEmpty(frame3)) {
            return;
        }

    }

    /**
     * Starts the analytics session and page; onPause sends the matching pause and page end under
     * the same local class name.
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
