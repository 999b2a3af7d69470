/*
 * Screen for entering an activation code: the trimmed code and an exam type number go to the
 * injected IncomePresenter, and successMsg or errorMsg handle the reply. On success the local
 * user's activation flag for the matching exam is set and saved through UserDao, and the screen
 * closes. The type number is fixed in initView from the keytype extra.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

public class KeyActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_key;
    private Button btn_activate;
    private TextView tv_buy;
    private TextView tv_home;

    private int keytype;
    /**
     * Sent with every activation; initView sets it to 6000004 when keytype is 0 and to 6000005
     * otherwise.
     */
    private int type = 6000004;

    /**
     * 注入代码
     */
   IncomeModule incomeModule;

    @Inject
    IncomePresenter incomePresenter;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_key, null);
    }

    @Override
    public void initView() {
        setBlackShow(true);
        setViewtitle("iSpeak");
        // A missing extra defaults to 6000004, which is not 0, so type becomes 6000005; only an
        // explicit 0 selects 6000004.
        keytype = getIntent().getIntExtra("keytype", 6000004);
        if (keytype == 0) {
            type = 6000004;
        } else {
            type = 6000005;
        }
        et_key = (EditText) findViewById(R.id.et_key);
        btn_activate = (Button) findViewById(R.id.btn_activate);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_home = (TextView) findViewById(R.id.tv_home);

        /**
         * 框架注入
         */
        incomeModule = new IncomeModule(this);
        DaggerIncomeComponent daggerIncomeComponent = (DaggerIncomeComponent) DaggerIncomeComponent.builder()
                .incomeModule(incomeModule).build();
        daggerIncomeComponent.in(this);

        btn_activate.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activate:
                // Trimming first means a code made only of spaces counts as empty and shows the
                // prompt instead of sending a request.
                String key = et_key.getText().toString().trim();
                if (key.length() > 0) {
                    try {
                        // A ContentException from the request is only logged and nothing is shown
                        // to the user.
                        incomePresenter.keyActivate(key,type);
                    } catch (ContentException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.makeTextCenter(KeyActivity.this, "请输入激活码");
                }
                break;
            case R.id.tv_home:
                // Opens the home screen and finishes this one so it is not left on the back stack.
                Intent intent_tv_home = new Intent(KeyActivity.this, HomeActivity.class);
                startActivity(intent_tv_home);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void errorMsg(String message, String... typeId) {
        super.errorMsg(message, typeId);
        // Code 0001 goes to outLoginState; every other case, with or without a code, shows the
        // message as a toast.
        if (typeId != null && typeId.length > 0) {
            if (typeId[0].equals("0001")) {
                outLoginState(KeyActivity.this, message);
            } else {
                ToastUtil.makeText(KeyActivity.this, message);
            }
        } else {
            ToastUtil.makeText(KeyActivity.this, message);
        }
    }

    @Override
    public void successMsg(String message, String... typeId) {
        super.successMsg(message, typeId);
        // With a code, 0 sets the local user's setActivatedSiji flag and any other code sets
        // setActivaatedLiuJI, then the user is saved and the screen finished. If the local user
        // cannot be read, the exception is logged and nothing is saved.
        if (typeId != null && typeId.length > 0) {
            try {
                User localUser = UserDao.getInstance().getLocalUser();
                if (typeId[0].equals(String.valueOf(0))) {
                    localUser.setActivatedSiji(true);
                    UserDao.getInstance().saveUpDate(localUser);
                    ToastUtil.makeTextCenter(KeyActivity.this, message);
                    finish();
                } else {
                    localUser.setActivaatedLiuJI(true);
                    UserDao.getInstance().saveUpDate(localUser);
                    ToastUtil.makeTextCenter(KeyActivity.this, message);
                    finish();
                }
            } catch (ContentException e) {
                e.printStackTrace();
            }
        }
        // Shown for every call, with or without a code.
        ToastUtil.makeTextCenter(KeyActivity.this, message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
