/*
 * Shows a vertical list of function entries of one of two kinds. The kind depends on whether the
 * title from the launching Intent equals the fixed default title (kind 0) or not (kind 1).
 * initView reads the Intent extras and runs the injection so the presenter is set. It then shows
 * rows from the local database at once and starts a network request behind a blocking progress
 * dialog. The presenter answers through successMsg or errorMsg, and success only reloads rows from
 * the database, taking no list from the callback. onRestart repeats the load-and-request pair
 * unless a request's dialog is still showing.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerFunctionListComponent;
import cn.alnora.ispeak.cet.dragger.module.FunctionListModule;
import cn.alnora.ispeak.cet.modle.adapter.FunctionListRecylerViewAdapter;
import cn.alnora.ispeak.cet.modle.adapter.SpaceItemDecoration;
import cn.alnora.ispeak.cet.modle.bean.FunctionBean;
import cn.alnora.ispeak.cet.modle.dao.FunctionBeanDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.FunctionListPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.GeneraterDataUtils;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import javax.inject.Inject;

public class FunctionListActivity extends BaseActivity  {

    /**
     * Progress dialog of the latest network request, replaced on each request; onRestart and both
     * callbacks read it, relying on initView having already started a request.
     */
    KProgressHUD hud2;
    List<FunctionBean> functionBeanList;

    /**
     * Set by the injection call in initView and null before it.
     */
    @Inject
    FunctionListPresenter incomePresenter;
    /**
     * Module built around this activity and handed to the component builder.
     */
    FunctionListModule functionListModule;
    private RecyclerView recyclerView;
    /**
     * Replaced by the Intent's title in initView; comparing against this literal chooses list kind
     * 0 or 1 and which presenter call is made.
     */
    String title="四级口语";
    SwipeRefreshLayout swipeRefreshLayout;
    FunctionListRecylerViewAdapter functionListRecylerViewAdapter;
   private  String functinTypeId;  //功能id
    /**
     * Holds the integer extra as text and is passed to the adapter through setSi0rLiu.
     */
    private String functionClassCode;
    @Override
    public View getRootView() {
        return View.inflate(this,R.layout.activity_function_list,null);
    }

    @Override
    public void initView() {
        setBlackShow(true);
        setTitleShow(true);
        setHeadShow(true);
        title=getIntent().getStringExtra("FUNCTION_NAME_KEY");
        functinTypeId=getIntent().getStringExtra("FUNCTION_ID");  //类别值
        // getIntExtra returns 0 when the key is missing, so this becomes "0" rather than null.
        functionClassCode=String.valueOf(getIntent().getIntExtra("FUNCTION_CLASS_CODE",0));
        setViewtitle(title);
        recyclerView= (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.addItemDecoration(new SpaceItemDecoration(UiUtils.getDimen(R.dimen.margin_top_12)));   //top

        // Injection must come before the loads below, because getFunctionListFromInternet calls
        // the injected presenter.
        functionListModule = new FunctionListModule(this);
        DaggerFunctionListComponent daggerFunctionListComponent= (DaggerFunctionListComponent) DaggerFunctionListComponent.builder().functionListModule(functionListModule).build();
        daggerFunctionListComponent.in(this);
        // Both branches show cached rows first and then ask the network; only the kind number
        // differs.
        if(this.title.equals("四级口语")){  //四级口语
            getLocalDataAndShow(0);    //先从数据库取出数据，显示
            getFunctionListFromInternet();
        }else{
            getLocalDataAndShow(1);    //先从数据库取出数据，显示
            getFunctionListFromInternet();
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // A visible dialog means an earlier request is still pending and its success callback will
        // reload, so no second request is started.
        if (!hud2.isShowing()){
            if(this.title.equals("四级口语")){  //四级口语
                getLocalDataAndShow(0);    //先从数据库取出数据，显示
                getFunctionListFromInternet();
            }else{
                getLocalDataAndShow(1);    //先从数据库取出数据，显示
                getFunctionListFromInternet();
            }
        }
    }

    //从数据库去除数据，并显示。
    private void getLocalDataAndShow(int schoodeCOde) {
        // Declared outside the try so the recovery branch can seed data with the same id.
        String userId="";
        try {
            userId = UserDao.getInstance().getLocalUser().getUserId();
            functionBeanList=FunctionBeanDao.getFirstFunctionList(schoodeCOde,userId);
            // The first load creates the adapter and layout manager once; later loads reuse the
            // adapter, swap in the new list and notify it.
            if (functionListRecylerViewAdapter==null){
                functionListRecylerViewAdapter=new FunctionListRecylerViewAdapter(this,functionBeanList);
                functionListRecylerViewAdapter.setUserId(userId);
                functionListRecylerViewAdapter.setSi0rLiu(functionClassCode);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(functionListRecylerViewAdapter);
            }else{
                functionListRecylerViewAdapter.setUserId(userId);
                functionListRecylerViewAdapter.setSi0rLiu(functionClassCode);
                functionListRecylerViewAdapter.setFunctionBeenList(functionBeanList);
                functionListRecylerViewAdapter.setFunctionListActivity(this);
                functionListRecylerViewAdapter.notifyDataSetChanged();
            }
        }catch (ContentException contentException){
            contentException.printStackTrace();
            // Error code 101 seeds the default function rows for this user and retries the same
            // kind; any other code leaves the list as it was.
            if (contentException.getErrorCode()==101) {
                GeneraterDataUtils.initFunctionList(userId);
                getLocalDataAndShow(schoodeCOde);   //重新调用，看数据能否取出来。
            }
        }
    }
    //请求功能列表的网络数据
    private void getFunctionListFromInternet() {
        try {
            // A fresh non-cancellable dialog per request keeps the user on this screen until a
            // callback dismisses it.
            hud2=KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请求功能列表数据...")
                    .setCancellable(false);
            hud2.show();
            // A title equal to the literal calls getFourFunctionList, any other title calls
            // getSIXFunctionList, both with the function id extra.
            if (this.title.equals("四级口语"))
               incomePresenter.getFourFunctionList(functinTypeId);
            else   incomePresenter.getSIXFunctionList(functinTypeId);

        } catch (ContentException e) {
            // A synchronous ContentException means no callback will arrive, so the dialog is
            // closed here.
            e.printStackTrace();
            hud2.dismiss();
        }
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        hud2.dismiss();
        // When the first extra argument is "0001", the login session ends through outLoginState
        // with the message; any other code, or no arguments, only shows a toast.
        if (args!=null&&args.length>0){
            if (args[0].equals("0001")) {
                outLoginState(this,msg);
            }else
                ToastUtil.makeText(this, msg);
        }else
            ToastUtil.makeText(this, msg);
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg,args);
        hud2.dismiss();
        // Rows are read again from the database rather than from the callback arguments.
        if(this.title.equals("四级口语")){  //四级口语
            getLocalDataAndShow(0);    //先从数据库取出数据，显示
        }else{
            getLocalDataAndShow(1);    //先从数据库取出数据，显示
        }
    }
    /**
     * 友盟统计的统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name joins the class name and the current title, so each list title is tracked
        // as its own page; onPause ends the same name.
        MobclickAgent.onPageStart(getLocalClassName()+title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName()+title);
    }
}
