/*
 * Shows the exercise list for one function id in a vertical RecyclerView, along with the time the
 * user last practised. initView reads the launch extras and injects the presenter. It then starts
 * a request behind a non-cancellable spinner and immediately fills the list from the local store.
 * The presenter reports back through successMsg or errorMsg, and success rereads the local list
 * and the last time. onRestart refreshes both whenever the activity returns after being stopped.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerFunctionListComponent;
import cn.alnora.ispeak.cet.dragger.module.FunctionListModule;
import cn.alnora.ispeak.cet.modle.adapter.TrueSimulationAdapter;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.zip.LearnTime;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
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

public class TrueSimulationActivity extends BaseActivity implements View.OnClickListener{
    Context mContext;
    RecyclerView rv_simulation;
    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper;
     * it is handed to the adapter when the adapter is created.
     */
    Handler mHandler = new Handler();

    /**
     * Created in getTrueSimulationListFromInternet; errorMsg and successMsg dismiss it and expect
     * it to exist by then.
     */
    KProgressHUD hud2;

    /**
     * Set by the members injector through component.in(this) and stays null until that call.
     */
    @Inject
    FunctionListPresenter incomePresenter;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_true_simulation, null);
    }

    private TrueSimulationAdapter rvAdapter;
    TextView test_share;//分享

    String userId;
    String functionId;
    /**
     * Falls back to -1 when the extra is absent, and is also appended to the analytics page name.
     */
    int functionType;
    /**
     * Falls back to 10 when absent; the same value is the section passed to getLastTime.
     */
    int readType;
    private String sectionPrompt,title,SiOrLiu;
    FunctionListModule functionListModule;

    TrueSimulationEntity trueSimulationEntity;
    List<ExeriseItem> mList;

    private TextView tv_last_time;

    /**
     * Captured once in initView and given to the adapter on every refresh, so it marks when this
     * screen opened, not when the list was last reloaded.
     */
    private long beginTime;

    @Override
    public void initView() {
        mContext = this;
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("全真模拟");

        test_share = (TextView)findViewById(R.id.test_share);
        test_share.setOnClickListener(this);

        userId = getIntent().getStringExtra("userId");
        functionId = getIntent().getStringExtra("FUNCTION_ID");
        functionType = getIntent().getIntExtra("FUNCTION_TYPE", -1);
        readType = getIntent().getIntExtra("READ_TYPE", 10);
        sectionPrompt = getIntent().getStringExtra("SECTION_PROMPT");
        title = getIntent().getStringExtra("SECTION_NAME");
        SiOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");

        beginTime = System.currentTimeMillis();

        tv_last_time = (TextView) findViewById(R.id.tv_last_time);
        rv_simulation = (RecyclerView) findViewById(R.id.rv_simulation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_simulation.setLayoutManager(layoutManager);

        // Injection has to happen here, before the request below dereferences incomePresenter.
        functionListModule = new FunctionListModule(this);
        DaggerFunctionListComponent component = (DaggerFunctionListComponent) DaggerFunctionListComponent.builder()
                .functionListModule(functionListModule)
                .build();
        component.in(this);

        // The local list is shown right after the request starts, and successMsg reloads it once
        // the presenter reports back.
        getTrueSimulationListFromInternet();
        getLocalDataAndShow();
        String lastLearnTime = getLastTime(userId, readType);
        tv_last_time.setText(lastLearnTime);
    }

    private void getTrueSimulationListFromInternet() {
        try {
            hud2 = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请求试题列表数据...")
                    .setCancellable(false);
            hud2.show();
            incomePresenter.getTrueSimulationList(functionId);
        } catch (ContentException e){
            e.printStackTrace();
            hud2.dismiss();
        }
    }

    /**
     * Reloads the items for functionId and userId. The first call creates and attaches the
     * adapter; later calls push the new list and the same settings into the existing adapter and
     * call notifyDataSetChanged.
     */
    private void getLocalDataAndShow() {
        try {
            mList = ExeriseItemDao.getExeriseItemListByFunctionId(functionId, userId);
            if (rvAdapter == null) {
                rvAdapter = new TrueSimulationAdapter(this, mList, mHandler);
                rvAdapter.setFunctionType(functionType);
                rvAdapter.setReadType(readType);
                rvAdapter.setUserId(userId);
                rvAdapter.setBeginTime(beginTime);
                rvAdapter.setSiOrLiu(SiOrLiu);
                rv_simulation.setAdapter(rvAdapter);
            } else {
                rvAdapter.setFunctionType(functionType);
                rvAdapter.setReadType(readType);
                rvAdapter.setList(mList);
                rvAdapter.setUserId(userId);
                rvAdapter.setBeginTime(beginTime);
                rvAdapter.setSiOrLiu(SiOrLiu);
                rvAdapter.notifyDataSetChanged();
            }
        } catch (ContentException e) {
            e.printStackTrace();
            if (rvAdapter == null) {
                rvAdapter = new TrueSimulationAdapter(this, mList, mHandler);
                rvAdapter.setReadType(readType);
                rvAdapter.setFunctionType(functionType);
                rvAdapter.setUserId(userId);
                rvAdapter.setBeginTime(beginTime);
                rvAdapter.setSiOrLiu(SiOrLiu);
                rv_simulation.setAdapter(rvAdapter);
            } else {
                rvAdapter.setFunctionType(functionType);
                rvAdapter.setReadType(readType);
                rvAdapter.setList(mList);
                rvAdapter.setUserId(userId);
                rvAdapter.setBeginTime(beginTime);
                rvAdapter.setSiOrLiu(SiOrLiu);
                rvAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String lastLearnTime = getLastTime(userId, readType);
        tv_last_time.setText(lastLearnTime);
        getLocalDataAndShow();
    }

    /**
     * Error code "0001" moves the user to the logged-out state; any other code, or no code at all,
     * only shows the message as a toast.
     */
    @Override
    public void errorMsg(String msg, String... errorCode) {
        super.errorMsg(msg, errorCode);
        hud2.dismiss();
        if (errorCode != null && errorCode.length > 0) {
            if (errorCode[0].equals("0001")) {
                outLoginState(this, msg);
            } else {
                ToastUtil.makeText(this, msg);
            }
        } else {
            ToastUtil.makeText(this, msg);
        }
    }
    @Override
    public void successMsg(String msg, String... errorCode) {
        // Closes the spinner, then rereads the list and the last practice time from the local
        // store instead of using msg.
        hud2.dismiss();
        getLocalDataAndShow();
        String lastLearnTime = getLastTime(userId, readType);
        tv_last_time.setText(lastLearnTime);

        super.successMsg(msg, errorCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Looks up the user's LearnTime record and the stored time for the given section. It returns
     * an empty string when the lookup throws ContentException or the time is not positive.
     */
    public String getLastTime(String userId, int section) {
        String lastTime = "";
        long time ;
        try {
            LearnTime entity = LearnTimeDao.getInstance().getUserId(userId);
            time = LearnTimeDao.getInstance().getLastLearnearnTime(entity, section);
            // For example, a time in the afternoon of 3 May gives something like "3 May 2024
            // 14:05", with the month name taken from the default locale; never practised shows nothing.
            lastTime = time > 0 ? DateUtils.transferLongToDate("d MMMM yyyy HH:mm",time) : "";
        } catch (ContentException e) {
            e.printStackTrace();
        }
        return lastTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name is the local class name followed by functionType, so functionType 3
        // appends "3" and the default appends "-1"; onPause builds the same string so that page
        // start and page end pair up.
        MobclickAgent.onPageStart(getLocalClassName() + functionType);//reporting activity名称+方式
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName() + functionType);
    }
}
