/*
 * Lets the user change their nickname. The trimmed input must be 2 to 16 characters long; this is
 * checked on commit and again when the field loses focus, and a failed check marks the row with
 * the error background and shows a toast. A valid name goes to the injected presenter, which
 * answers through errorMsg or successMsg. Error code "0001" triggers outLoginState and "1403"
 * marks the row as wrong, while a success reply with arguments closes the screen. The nick field
 * is shared by the focus listener and the click handler, and each of them reads it again from the
 * input before using it.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.modle.application.AndroidApplication;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_new_nick;
    private Button btn_commit;
    private LinearLayout ll_change_nickname;
    private String nick;
    /**
     * Filled by the Dagger component in initView; it is null until then.
     */
    @Inject IncomePresenter incomePresenter;
    IncomeModule incomeModule;
    @Override
    public View getRootView() {
        return  View.inflate(this, R.layout.activity_change_nick_name,null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("修改昵称");
        et_new_nick = (EditText) findViewById(R.id.et_new_nick);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        ll_change_nickname = (LinearLayout) findViewById(R.id.ll_change_nickname);
        incomeModule = new IncomeModule(this);
        DaggerIncomeComponent daggerIncomeComponent = (DaggerIncomeComponent) DaggerIncomeComponent.builder()
                .incomeModule(incomeModule).build();
        daggerIncomeComponent.in(this);
        // Attached only after the views are bound, because the listener uses et_new_nick and
        // ll_change_nickname.
        ceckAllMsgIsRight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                nick = et_new_nick.getText().toString().trim();
                // Length counts UTF-16 characters after trimming. Example: "  a " becomes "a",
                // length 1, and is rejected; 16 characters pass and 17 are rejected.
                if (nick.length()<2 || nick.length()>16 ){
                    ToastUtil.makeTextCenter(AndroidApplication.context, "昵称为2-16位字符串哦！");
                    ll_change_nickname.setBackgroundResource(R.drawable.background_list_mistake_item);
                }else {
                    try {
                        // The outcome arrives in successMsg or errorMsg.
                        incomePresenter.changeNickName(nick,2);
                    } catch (ContentException e) {
                        e.printStackTrace();
                    }
                }
                break;

        }
    }
    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        if (args != null && args.length > 0) {
            // "0001" hands the message to outLoginState. "1403" marks the row as wrong. Any other
            // code still shows the message through the toast below.
            if (args[0].equals("0001")) {
                outLoginState(this,msg);
            }
            else if (args[0].equals("1403")) {
                ll_change_nickname.setBackgroundResource(R.drawable.background_list_mistake_item);
                ToastUtil.makeText(this, msg);
            }
            ToastUtil.makeText(this, msg);
        }else{
            ToastUtil.makeText(this, msg);
        }
    }
    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        // With reply arguments the screen closes. Without them the toast below is shown and the
        // screen stays open.
        if (args != null && args.length > 0) {
                ToastUtil.makeTextCenter(this, msg);
                finish();
        }
        ToastUtil.makeTextCenter(this,msg);
    }
    /**
     * 输入框获得焦点时恢复背景，失去焦点时校验昵称长度
     */
    public void ceckAllMsgIsRight() {
        // Gaining focus restores the normal background. Losing focus validates the length the same
        // way the commit button does.
        et_new_nick.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                nick = et_new_nick.getText().toString().trim();
                if (b) {
                    ll_change_nickname.setBackgroundResource(R.drawable.background_list_item);
                } else {
                    if (nick.length()<2 || nick.length()>16 ){
                        ll_change_nickname.setBackgroundResource(R.drawable.background_list_mistake_item);
                        ToastUtil.makeTextCenter(ChangeNickNameActivity.this, "昵称为2-16位字符串哦！");
                    }
                }
            }
        });
    }
    /**
     * Page start and end share the local class name so the analytics agent can pair them.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getLocalClassName());
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getLocalClassName());
    }
}
