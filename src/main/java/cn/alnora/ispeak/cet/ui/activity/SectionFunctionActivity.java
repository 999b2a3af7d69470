/*
 * Lists the exercises under one function for one user. initView reads ids, a title, type codes and
 * a prompt from the intent, and builds the presenter. It then shows what the database already
 * holds, puts up a blocking spinner and asks the presenter for the server list. The presenter
 * answers through successMsg or errorMsg; both close the spinner, and success redraws from the
 * database. New data therefore appears only after it has been stored locally. Returning to the
 * screen also redraws from local data, and the analytics page names append readType, so each
 * reading type is tracked as its own page.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerFunctionListComponent;
import cn.alnora.ispeak.cet.dragger.module.FunctionListModule;
import cn.alnora.ispeak.cet.modle.adapter.SectionFunctionAdapter;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.LearnTimeDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.DateUtils;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import javax.inject.Inject;

/**
 * 分项练习的题目列表：先显示本地保存的题目，再向服务器请求列表，成功后从本地重新显示
 */
public class SectionFunctionActivity extends BaseActivity {

    @Inject
    FunctionListPresenter incomePresenter;

    private RecyclerView rv_section_function;
    private TextView tv_section_prompt;
    private TextView tv_last_time;
    private SectionFunctionAdapter adapter;
    private KProgressHUD hud2;
    private String userId;
    private String functionId;
    private String title;
    private String siOrLiu;
    private int functionType;
    private int readType;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_section_function, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        userId = getIntent().getStringExtra("userId");
        functionId = getIntent().getStringExtra("FUNCTION_ID");
        title = getIntent().getStringExtra("SECTION_NAME");
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        // A missing extra gives -1 for FUNCTION_TYPE and 0 for READ_TYPE.
        functionType = getIntent().getIntExtra("FUNCTION_TYPE", -1);
        readType = getIntent().getIntExtra("READ_TYPE", 0);
        setViewtitle(title);
        tv_section_prompt = (TextView) findViewById(R.id.tv_section_prompt);
        tv_section_prompt.setText(getIntent().getStringExtra("SECTION_PROMPT"));
        tv_last_time = (TextView) findViewById(R.id.tv_last_time);
        rv_section_function = (RecyclerView) findViewById(R.id.rv_section_function);
        rv_section_function.setLayoutManager(new LinearLayoutManager(this));

        DaggerFunctionListComponent component = (DaggerFunctionListComponent) DaggerFunctionListComponent.builder()
                .functionListModule(new FunctionListModule(this)).build();
        component.in(this);

        // Local data is shown first, so the list appears at once, before any network reply.
        getLocalDataAndShow();
        try {
            // The spinner is not cancellable, so it stays up until successMsg or errorMsg closes
            // it, or the catch below does.
            hud2 = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请求试题列表数据...")
                    .setCancellable(false);
            hud2.show();
            incomePresenter.getExamList(functionId);
        } catch (ContentException e) {
            e.printStackTrace();
            hud2.dismiss();
        }
    }

    /**
     * 从本地数据库显示题目列表和上次学习时间
     */
    private void getLocalDataAndShow() {
        // The list stays null if the query throws ContentException, and the adapter is handed that
        // null.
        List<ExeriseItem> list = null;
        try {
            list = ExeriseItemDao.getExeriseItemListByFunctionId(functionId, userId);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        // The adapter is created once and reused; later calls replace its data and settings, and
        // notifyDataSetChanged then redraws.
        if (adapter == null) {
            adapter = new SectionFunctionAdapter(this, list);
            rv_section_function.setAdapter(adapter);
        }
        adapter.setList(list);
        adapter.setTitle(title);
        adapter.setSi0rLiu(siOrLiu);
        adapter.setReadType(readType);
        adapter.setUserId(userId);
        adapter.setFunctionType(functionType);
        adapter.setFunctionId(functionId);
        adapter.notifyDataSetChanged();
        try {
            // Reads the last study time for this user and reading type. A value of 0 or less means
            // nothing is recorded and empties the label; a positive value is formatted with the
            // given pattern. A ContentException leaves the label as it was.
            long time = LearnTimeDao.getInstance().getLastLearnearnTime(LearnTimeDao.getInstance().getUserId(userId), readType);
            tv_last_time.setText(time > 0 ? DateUtils.transferLongToDate("d MMMM yyyy HH:mm", time) : "");
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws from the database when coming back from another screen, so changes stored there
        // show up in the list.
        getLocalDataAndShow();
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        hud2.dismiss();
        // Redraws from the database and ignores msg, so the list shows whatever the request
        // stored.
        getLocalDataAndShow();
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        hud2.dismiss();
        // The code "0001" marks a lost login, as NoLoginException notes. For example,
        // errorMsg(text, "0001") goes to outLoginState, while any other code, or none, only shows
        // a toast.
        if (args != null && args.length > 0 && args[0].equals("0001")) {
            outLoginState(this, msg);
        } else {
            ToastUtil.makeText(this, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // For example, readType 1 and 2 give different page names; onPause must end the same name
        // that was started here.
        MobclickAgent.onPageStart(getLocalClassName() + readType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName() + readType);
    }
}
