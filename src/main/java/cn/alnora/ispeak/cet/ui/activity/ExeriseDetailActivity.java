/*
 * Runs a four-page exercise screen. It reads the question id, title, type and user data from the
 * launching Intent, builds one fragment per page once the ViewPager has been laid out, and keeps
 * the bottom tab bar in step with the selected page. READ_TYPE decides whether page 2 is a
 * ReadPresentationFragment (type 3) or a ReadExeriseDetailFragment, and it is also passed to the
 * read and train pages. Tab taps and swipes both go through one page listener, which recolours the
 * tabs, refreshes the page entered and switches out the page left, tracked in
 * lastSelectionPosition. The time between inflating the layout and onDestroy is reported through
 * the injected presenter.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerInformationComponent;
import cn.alnora.ispeak.cet.dragger.module.InformationModule;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.InformationPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.dialog.LuyinTipDialog;
import cn.alnora.ispeak.cet.ui.dialog.NoFileTipDialog;
import cn.alnora.ispeak.cet.ui.fragment.ExplainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.fragment.ReadExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.fragment.ReadPresentationFragment;
import cn.alnora.ispeak.cet.ui.fragment.TopicExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 答题Activity
 */
public class ExeriseDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Overlay pair, hidden at start once the "shouzhi" preference flag is true and hidden for good
     * when either one is tapped.
     */
    private View shouzhi_background;
    private TextView shouzhi_tubiao;
    /**
     * Pages in display order: 0 topic, 1 explain, 2 read or presentation, 3 train. Null until
     * initFragment runs after the first layout pass, so the page listener and onRestart depend on
     * that pass having happened.
     */
    private List<Fragment> fragmentList;
    /**
     * Each tab has a label (tv_), an underline view (iv_) and a clickable frame (ll_); only the
     * selected tab's underline is visible.
     */
    private TextView tv_topic, tv_explain, tv_read, tv_train;
    private View iv_topic, iv_explain, iv_read, iv_train;
    private FrameLayout ll_topic, ll_explain, ll_read, ll_train;
    private ViewPager viewPager;
    /**
     * 答题练习标题
     */
    public String title;
    /**
     * 题目ID
     */
    private String examItemId;
    /**
     * 由Intent传入的类型，决定第三页使用的Fragment及各Fragment获取的题目结构
     */
    private int READ_TYPE = 0;
    /**
     * Private preferences file "shouzhi" holding the overlay-dismissed flag; editor writes the
     * flag back from onClick.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Taken from CLICK_ITEM_POSITION (default 0) and handed only to the train page.
     */
    int clickPosition;
    InformationModule informationModule;
    TopicExeriseDetailFragment topicExeriseDetailFragment;
    ExplainExeriseDetailFragment explainExeriseDetailFragment;
    ReadExeriseDetailFragment readExeriseDetailFragment;
    ReadPresentationFragment readPresentationFragment;
    TrainExeriseDetailFragment trainExeriseDetailFragment;
    /**
     * Wall-clock milliseconds: beginTime is stamped when the layout is inflated, endTime in
     * onDestroy, and both go into the learn-time report.
     */
    private long beginTime;
    private long endTime;
    private String functionId;
    private String userId;
    /**
     * From FUNCTION_CLASS_CODE; forwarded to the read and train pages and to the learn-time
     * report.
     */
    public String siOrLiu;
    /**
     * From FUNCTION_TYPE (default 0); read elsewhere only through getFunctionType.
     */
    private int functionType;
    //记录前一个显示的Fragment
    public static int lastSelectionPosition = 0;

    /**
     * Filled by the component in initView through in(this); stays null until then, and onDestroy
     * calls it.
     */
    @Inject
    public InformationPresenter informationPresenter;


    @Override
    public View getRootView() {
        // The learning time reported in onDestroy counts from the moment the layout is inflated.
        beginTime = System.currentTimeMillis();
        return View.inflate(this, R.layout.activity_exerise_detail, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("ExeriseDetailActivity ReadExeriseDetailFragment onNewIntent ....: ");
    }

    @Override
    public void initView() {
        System.out.println("ExeriseDetailActivity ReadExeriseDetailFragment initView ....: ");

        // A missing flag reads as false, so the overlay shows until a tap stores true.
        sp = getSharedPreferences("shouzhi", MODE_PRIVATE);
        editor = sp.edit();
        // The field is static and shared by every instance, so it may still hold a page index from
        // an earlier screen; resetting it matches the pager starting on page 0.
        lastSelectionPosition = 0;

        setTitleShow(true);
        setBlackShow(true);
        // The module is built around this activity and the component then sets
        // informationPresenter; this must finish before onDestroy uses the presenter.
        informationModule = new InformationModule(this);

        DaggerInformationComponent daggerInformationComponent = (DaggerInformationComponent) DaggerInformationComponent.builder()
                .informationModule(informationModule).build();

        daggerInformationComponent.in(this);

        // Each screen keeps the READ_TYPE it was opened with.
        READ_TYPE = getIntent().getIntExtra("READ_TYPE", 0);
        System.out.println("ExeriseDetailActivity ReadExeriseDetailFragment initView ...READ_TYPE.: " + READ_TYPE);
        // String extras that are absent come back null and are passed on to the fragments as they
        // are; absent int extras fall back to 0.
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        clickPosition = getIntent().getIntExtra("CLICK_ITEM_POSITION", 0);
        functionType = getIntent().getIntExtra("FUNCTION_TYPE", 0);
        functionId = getIntent().getStringExtra("FUNCTION_ID");
        examItemId = getIntent().getStringExtra("EXAM_ID");
        userId = getIntent().getStringExtra("userId");
        title = getIntent().getStringExtra("SECTION_NAME");
        setViewtitle(title);


        shouzhi_background = findViewById(R.id.shouzhi_background);
        shouzhi_tubiao = (TextView) findViewById(R.id.shouzhi_tubiao);
        shouzhi_background.setOnClickListener(this);
        shouzhi_tubiao.setOnClickListener(this);

        if (sp.getBoolean("shouzhi", false)) {
            shouzhi_background.setVisibility(View.GONE);
            shouzhi_tubiao.setVisibility(View.GONE);
        }

        // Page 0 starts selected, so its underline and deep label colour are set by hand here;
        // later changes go through onPageSelected.
        iv_topic = findViewById(R.id.iv_topic);
        iv_topic.setVisibility(View.VISIBLE);
        tv_topic = (TextView) findViewById(R.id.tv_topic);
        tv_topic.setTextColor(getResources().getColor(R.color.app_main_color_deep));
        ll_topic = (FrameLayout) findViewById(R.id.ll_topic);
        ll_topic.setOnClickListener(this);

        iv_explain = findViewById(R.id.iv_explain);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        ll_explain = (FrameLayout) findViewById(R.id.ll_explain);
        ll_explain.setOnClickListener(this);

        iv_read = findViewById(R.id.iv_read);
        tv_read = (TextView) findViewById(R.id.tv_read);
        ll_read = (FrameLayout) findViewById(R.id.ll_read);
        ll_read.setOnClickListener(this);

        iv_train = findViewById(R.id.iv_train);
        tv_train = (TextView) findViewById(R.id.tv_train);
        ll_train = (FrameLayout) findViewById(R.id.ll_train);
        ll_train.setOnClickListener(this);

        //初始化底部按钮
        tv_topic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.timu), null, null, null);
        tv_explain.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiangjie1), null, null, null);
        tv_read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gendu1), null, null, null);
        tv_train.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xunlian1), null, null, null);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Fires for swipes and for tab taps, since onClick only calls setCurrentItem; it can only
        // fire after initFragment has set the adapter, so fragmentList is filled by then.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All four labels go grey first, then only the selected one is recoloured below.
                backTextColor();
                //选中传去的item index的底部的文字变成不同的颜色
                if (position == 0) {
                    tv_topic.setTextColor(getResources().getColor(R.color.app_main_color_deep));
                    // The instanceof checks keep a mismatched list from throwing; entering a
                    // web-view page shows its web view again.
                    if (fragmentList.get(position) instanceof TopicExeriseDetailFragment) {
                        ((TopicExeriseDetailFragment) fragmentList.get(position)).showWebView();
                    }
                    switchTabLineColor(position);
                } else if (position == 1) {
                    tv_explain.setTextColor(getResources().getColor(R.color.app_main_color_deep));
                    if (fragmentList.get(position) instanceof ExplainExeriseDetailFragment) {
                        ((ExplainExeriseDetailFragment) fragmentList.get(position)).showWebView();
                    }
                    switchTabLineColor(position);

                } else if (position == 2) {
                    tv_read.setTextColor(getResources().getColor(R.color.app_main_color_deep));
                    // The cast carries no check: it relies on initFragment putting a
                    // ReadPresentationFragment at index 2 exactly when READ_TYPE is 3, and a
                    // ReadExeriseDetailFragment otherwise.
                    switchTabLineColor(position);
                    //应点击了底部单句的tab,所以每次去刷新单句的界面
                    if (READ_TYPE == 3) {
                        ((ReadPresentationFragment) fragmentList.get(2)).initDanJUView();
                    } else {
                        ((ReadExeriseDetailFragment) fragmentList.get(2)).initDanJUView();
                    }
                } else if (position == 3) {
                    switchTabLineColor(position);
                    tv_train.setTextColor(getResources().getColor(R.color.app_main_color_deep));
                    if (fragmentList.get(position) instanceof TrainExeriseDetailFragment) {
                        ((TrainExeriseDetailFragment) fragmentList.get(position)).initViewSetting();
                    }
                }

                //如果不是在单句或者全文点击，而全文或者单句存在着正在录音的状态，需要强制让他们变为暂停录音
                if (!(fragmentList.get(position) instanceof ReadExeriseDetailFragment) && !(fragmentList.get(position) instanceof ReadPresentationFragment)) {
                    // lastSelectionPosition still holds the page being left at this point. For
                    // example, swiping from page 2 to page 0 calls switchOutFcuntion(true) on the
                    // page-2 fragment; moving between two read pages skips this.
                    if (fragmentList.get(lastSelectionPosition) instanceof ReadExeriseDetailFragment) {
                        ((ReadExeriseDetailFragment) fragmentList.get(lastSelectionPosition)).switchOutFcuntion(true);
                    } else if (fragmentList.get(lastSelectionPosition) instanceof ReadPresentationFragment) {
                        ((ReadPresentationFragment) fragmentList.get(lastSelectionPosition)).switchOutFcuntion(true);
                    }
                }
                //如果不是点击的训练
                if (!(fragmentList.get(position) instanceof TrainExeriseDetailFragment)) {
                    // Leaving the train page calls switchOutFunction(false) on it; staying on
                    // train, or entering it, does nothing here.
                    if (fragmentList.get(lastSelectionPosition) instanceof TrainExeriseDetailFragment) {
                        ((TrainExeriseDetailFragment) fragmentList.get(lastSelectionPosition)).switchOutFunction(false);
                    }
                }

                // Leaving the topic page reloads its web view, while entering it calls showWebView
                // above; the explain page below follows the same pair.
                if (!(fragmentList.get(position) instanceof TopicExeriseDetailFragment)) {
                    if (fragmentList.get(lastSelectionPosition) instanceof TopicExeriseDetailFragment) {
                        ((TopicExeriseDetailFragment) fragmentList.get(lastSelectionPosition)).reLoadWebView();

                    }
                }
                if (!(fragmentList.get(position) instanceof ExplainExeriseDetailFragment)) {
                    if (fragmentList.get(lastSelectionPosition) instanceof ExplainExeriseDetailFragment) {
                        ((ExplainExeriseDetailFragment) fragmentList.get(lastSelectionPosition)).reLoadWebView();
                    }
                }

                // Updated last on purpose: every leave check above needs the old index, and
                // setting it earlier would make each check compare the new page with itself.
                lastSelectionPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Fragments are created only after the first layout pass. The listener removes itself
        // first, so initFragment runs once; running it again would build a new list and a new
        // adapter.
        ViewTreeObserver vto2 = viewPager.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initFragment();
            }
        });
    }

    /**
     * Builds the four pages, giving each the question id and title. The add order fixes the
     * indices that onPageSelected, onRestart and onClick depend on, so inserting or reordering
     * pages means updating all three.
     */
    private void initFragment() {
        System.out.println("ExeriseDetailActivity ReadExeriseDetailFragment initFragment ....READ_TYPE:" + READ_TYPE);
        fragmentList = new ArrayList<>();
        topicExeriseDetailFragment = new TopicExeriseDetailFragment();
        topicExeriseDetailFragment.setExamItemId(examItemId);
        topicExeriseDetailFragment.setTitle(title);
        fragmentList.add(topicExeriseDetailFragment);
        explainExeriseDetailFragment = new ExplainExeriseDetailFragment();
        explainExeriseDetailFragment.setExamItemId(examItemId);
        explainExeriseDetailFragment.setTitle(title);
        fragmentList.add(explainExeriseDetailFragment);

        //参数的类型用与根据父界面的总类型不同type而获取不同的题的结构
        if (READ_TYPE == 3) {
            // The presentation page gets no adapter type, unlike the read page below, which
            // receives READ_TYPE through setAdapterType.
            readPresentationFragment = new ReadPresentationFragment();
            readPresentationFragment.setExamItemId(examItemId);
            readPresentationFragment.setTitle(title);
            readPresentationFragment.setUserId(userId);
            readPresentationFragment.setSiOrLiu(siOrLiu);
            fragmentList.add(readPresentationFragment);
        } else {
            readExeriseDetailFragment = new ReadExeriseDetailFragment();
            readExeriseDetailFragment.setExamItemId(examItemId);
            readExeriseDetailFragment.setTitle(title);
            readExeriseDetailFragment.setAdapterType(READ_TYPE);
            System.out.println("ExeriseDetailActivity ReadExeriseDetailFragment userId...." + userId);
            readExeriseDetailFragment.setUserId(userId);
            readExeriseDetailFragment.setSiOrLiu(siOrLiu);
            fragmentList.add(readExeriseDetailFragment);
        }
        trainExeriseDetailFragment = new TrainExeriseDetailFragment();
        // The train page gets READ_TYPE as its type and the tapped item position, besides the
        // shared id, title, user and class code.
        trainExeriseDetailFragment.setType(READ_TYPE);
        trainExeriseDetailFragment.setExamItemId(examItemId);
        trainExeriseDetailFragment.setTitle(title);
        trainExeriseDetailFragment.setUserId(userId);
        trainExeriseDetailFragment.setSiOrLiu(siOrLiu);
        trainExeriseDetailFragment.setClickPostion(clickPosition);
        fragmentList.add(trainExeriseDetailFragment);

        // The adapter reads fragmentList on each call, so its count is the list size, 4 here; the
        // pager starts on page 0.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);

    }

    /**
     * When the activity comes back from being stopped, the topic or explain web view is shown
     * again if that page was last selected; pages 2 and 3 are left as they were. It depends on
     * fragmentList already being built.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (lastSelectionPosition == 0) {
            ((TopicExeriseDetailFragment) fragmentList.get(0)).showWebView();
        } else if (lastSelectionPosition == 1) {
            ((ExplainExeriseDetailFragment) fragmentList.get(1)).showWebView();
        }
    }

    /**
     * Serves the pre-built fragments straight from fragmentList by index; the overridden update
     * and destroy methods only call the superclass.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


    /**
     * Shows the underline of the tab at position and hides the other three, and gives the selected
     * label the icon without the trailing 1. For example, position 2 shows iv_read and sets gendu
     * on tv_read, with timu1, jiangjie1 and xunlian1 on the others. Any other position leaves the
     * bar unchanged.
     */
    private void switchTabLineColor(int position) {

        switch (position) {
            case 0:
                iv_topic.setVisibility(View.VISIBLE);
                iv_explain.setVisibility(View.GONE);
                iv_read.setVisibility(View.GONE);
                iv_train.setVisibility(View.GONE);
                tv_topic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.timu), null, null, null);
                tv_explain.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiangjie1), null, null, null);
                tv_read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gendu1), null, null, null);
                tv_train.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xunlian1), null, null, null);
                break;
            case 1:
                iv_topic.setVisibility(View.GONE);
                iv_explain.setVisibility(View.VISIBLE);
                iv_read.setVisibility(View.GONE);
                iv_train.setVisibility(View.GONE);
                tv_topic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.timu1), null, null, null);
                tv_explain.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiangjie), null, null, null);
                tv_read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gendu1), null, null, null);
                tv_train.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xunlian1), null, null, null);
                break;
            case 2:
                iv_topic.setVisibility(View.GONE);
                iv_explain.setVisibility(View.GONE);
                iv_read.setVisibility(View.VISIBLE);
                iv_train.setVisibility(View.GONE);
                tv_topic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.timu1), null, null, null);
                tv_explain.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiangjie1), null, null, null);
                tv_read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gendu), null, null, null);
                tv_train.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xunlian1), null, null, null);
                break;
            case 3:
                iv_topic.setVisibility(View.GONE);
                iv_explain.setVisibility(View.GONE);
                iv_read.setVisibility(View.GONE);
                iv_train.setVisibility(View.VISIBLE);
                tv_topic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.timu1), null, null, null);
                tv_explain.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.jiangjie1), null, null, null);
                tv_read.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gendu1), null, null, null);
                tv_train.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.xunlian), null, null, null);
                break;
            default:
                break;
        }

    }

    /**
     * Tab frames only move the pager; highlighting and page switching happen in onPageSelected.
     * Both overlay views hide the pair and save the flag, and commit writes it synchronously, so
     * the overlay stays hidden on later visits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_topic:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_explain:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_read:
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_train:
                viewPager.setCurrentItem(3);
                break;
            case R.id.shouzhi_background://如果点击该背景及手指指示
                shouzhi_background.setVisibility(View.GONE);
                shouzhi_tubiao.setVisibility(View.GONE);
                editor.putBoolean("shouzhi", true);
                editor.commit();
                break;
            case R.id.shouzhi_tubiao:
                shouzhi_background.setVisibility(View.GONE);
                shouzhi_tubiao.setVisibility(View.GONE);
                editor.putBoolean("shouzhi", true);
                editor.commit();
                break;
        }

    }

    /**
     * Resets every tab label to the grey colour; onPageSelected calls it before highlighting the
     * new tab.
     */
    public void backTextColor() {
        tv_topic.setTextColor(getResources().getColor(R.color.app_font_gray_deep_color));
        tv_explain.setTextColor(getResources().getColor(R.color.app_font_gray_deep_color));
        tv_read.setTextColor(getResources().getColor(R.color.app_font_gray_deep_color));
        tv_train.setTextColor(getResources().getColor(R.color.app_font_gray_deep_color));

    }


    /**
     * Reports learning time with READ_TYPE, the start and end stamps, the question id and siOrLiu.
     * A ContentException is only printed, so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        System.out.println("ExeriseDetailActivity ReadExeriseDetailFragment onDestroy ....: ");
        endTime = System.currentTimeMillis();
        try {
            informationPresenter.addUserLearnTime(READ_TYPE, beginTime, beginTime, endTime, examItemId, 0, siOrLiu);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Shows content as a toast and then closes the screen.
     */
    public void noDataCallBack(String content, String... arg) {
        ToastUtil.makeText(this, content);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns the FUNCTION_TYPE extra read in initView, or 0 if it was absent.
     */
    public int getFunctionType() {
        return functionType;
    }

    /**
     * Holds the FUNCTION_ID extra at first; setFunctionId can replace it.
     */
    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    /**
     * Kept so that a call made while the dialog is still showing does not open a second one.
     */
    LuyinTipDialog customDialog;

    /**
     * 弹出dialog 点击确定后离开界面
     *
     * @param content
     * @param args
     */
    public void alertExistDialog(String content, final String... args) {
        // A new dialog is built only when none exists or the last one is no longer showing. Its
        // confirm button dismisses it and finishes the activity.
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = alertDialog(this, content,
                    new LuyinTipDialog.CustomDialogListener() {

                        @Override
                        public void onClick(View view) {
                            customDialog.dismiss();
                            finish();

                        }

                    });

        }
    }

    /**
     * Kept so the dialog is built only once; its listener refers back to this field.
     */
    NoFileTipDialog noFileTipDialog;

    /**
     * Builds the dialog on the first call only and shows it with popmsg. OK dismisses it, deletes
     * the stored XiuLian entity for examItemId and finishes, and it still finishes if that delete
     * throws ContentException. Cancel dismisses and finishes.
     */
    public void alertFileNotExistDialog(String popmsg) {
        if ((noFileTipDialog == null || (noFileTipDialog != null && !noFileTipDialog.isShowing()))) {
            if (noFileTipDialog == null) {
                noFileTipDialog = new NoFileTipDialog(this, R.style.simulationDialog, popmsg);
                noFileTipDialog.setListener(new NoFileTipDialog.CustomDialogListener() {
                    @Override
                    public void onOkClick(View view) {
                        try {
                            noFileTipDialog.dismiss();
                            XiuLianEntityDao.deleteXiuLianEntity(examItemId);
                            finish();
                        } catch (ContentException e) {
                            e.printStackTrace();
                            finish();
                        }

                    }

                    @Override
                    public void onCancel(View view) {
                        noFileTipDialog.dismiss();
                        finish();
                    }
                });

                if (!noFileTipDialog.isShowing()) {
                    noFileTipDialog.show();
                }
            }
        }
    }
}
