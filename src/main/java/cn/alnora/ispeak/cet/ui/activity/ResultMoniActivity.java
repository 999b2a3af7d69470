/*
 * Shows the result of a speaking exercise as a two-page ViewPager. Page 0 is either a scored
 * result pager or a no-score pager, chosen by the HAS_SCORE_KEY extra, and page 1 is an example
 * pager. initView reads the intent extras, injects the presenter through the Dagger component and
 * wires the click handlers. It builds the pages after the first layout pass, marks the exercise
 * item as viewed and records study time. Playback on the shared MediaPlayVoice instance is stopped
 * on page switch, pause, leave hint, screen off and destroy. A screen receiver is registered in
 * initView and unregistered in onDestroy.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerSiJiComponent;
import cn.alnora.ispeak.cet.dragger.module.SiJiModule;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.TestSimulationDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.share.ShareUtils;
import cn.alnora.ispeak.cet.presenter.SiJiPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.dialog.NoFileTipDialog;
import cn.alnora.ispeak.cet.ui.pager.CombatResultExamplePager;
import cn.alnora.ispeak.cet.ui.pager.CombatResultNoScorePager;
import cn.alnora.ispeak.cet.ui.pager.CombatResultScorePager;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.SystemUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ResultMoniActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ResultCombatActivity";

    /**
     * Filled by daggerSiJiComponent.in(this) in initView; it has to be set before the learn-time
     * call further down in initView.
     */
    @Inject
    SiJiPresenter siJiPresenter;
    /**
     * Built in initView around this activity and handed to the component builder.
     */
    SiJiModule siJiModule;

    //结果页面列表
    List<BaseResultPager> baseResultPagerList;
    ImageView btn_back;
    FrameLayout fl_combat_example;
    FrameLayout fl_mine_combat;
    View line_cambat_example;
    View line_mine_cambat;
    ViewPager combat_result_viewpager;
    String userId;

    /**
     * TYPE_KEY extra, default 1; it is only passed through to each pager's initData.
     */
    int type;

    View contentView;

    private Button umeng_share_btn;
    ShareUtils shareUtils;
    //友盟分享的侦听器
    UMShareListener umShareListener;

    /**
     * Deserialized from COMPAT_ENTITY_KEY and given to every pager. Its exam item id is used to
     * mark the exercise as viewed and to delete the stored simulation in the dialog.
     */
    TrueSimulationEntity compatEntity;
    CAScreenBroadcastReceiver cascreenBroadcastReceiver;
    /**
     * Starts at -1. Within this class it is only written: 2 on screen off, 1 on user leave hint
     * and 4 on destroy.
     */
    int activityState = -1;
    private String examItemId;

    private TextView tv_title1;
    private TextView tv_again, tv_page_mine;
    private String exeriseName;

    /**
     * hasScore decides whether page 0 is the scored or the no-score pager.
     */
    boolean hasScore, isNeedGoBofang = false;

    /**
     * Read from the local user in initView and placed into the share query string.
     */
    private String nickName, nickUrl;
    /**
     * Defaults to -1 when the extra is absent, and only a value above 0 leads to a learn-time
     * record.
     */
    private long beginTime;
    /**
     * Defaults to 10 when absent; it selects the titles and the share labels.
     */
    private int readType;
    private String siOrLiu;
    /**
     * 文件不存在提示弹窗
     */
    NoFileTipDialog noFileTipDialog;

    @Override

    public View getRootView() {
        // Kept in a field because initView looks up views through contentView, so this has to have
        // run before initView.
        contentView = View.inflate(this, R.layout.item_actual_combat_result, null);
        return contentView;
    }

    @Override
    public void initView() {
        setBlackShow(false);
        setHeadShow(false);
        setTitleShow(false);
        hasScore = getIntent().getBooleanExtra("HAS_SCORE_KEY", false);
        initReBroadCastReceiver();
        examItemId = getIntent().getStringExtra("EXAM_ID");
        // With no READ_TYPE extra the value is 10, which takes the simulation title branch below.
        readType = getIntent().getIntExtra("READ_TYPE", 10);
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        beginTime = getIntent().getLongExtra("beginTime", -1);
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("TYPE_KEY", 1);
        compatEntity = (TrueSimulationEntity) getIntent().getSerializableExtra("COMPAT_ENTITY_KEY");

        exeriseName = getIntent().getStringExtra("EXERISE_NAME");

        siJiModule = new SiJiModule(this);
        // The injection has to happen before siJiPresenter is used for the learn-time record later
        // in this method.
        DaggerSiJiComponent daggerSiJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder()
                .siJiModule(siJiModule)
                .build();
        daggerSiJiComponent.in(this);


        tv_title1 = (TextView) contentView.findViewById(R.id.tv_title1);
        tv_again = (TextView) contentView.findViewById(R.id.tv_again);

        tv_page_mine = (TextView) contentView.findViewById(R.id.tv_page_mine);

        btn_back = (ImageView) contentView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        tv_again.setOnClickListener(this);
        fl_combat_example = (FrameLayout) findViewById(R.id.fl_combat_example);
        fl_combat_example.setOnClickListener(this);
        fl_mine_combat = (FrameLayout) findViewById(R.id.fl_mine_combat);
        fl_mine_combat.setOnClickListener(this);
        line_cambat_example = findViewById(R.id.line_cambat_example);
        line_mine_cambat = findViewById(R.id.line_mine_cambat);

        umeng_share_btn = (Button) findViewById(R.id.umeng_share_btn);
        umeng_share_btn.setOnClickListener(this);

        combat_result_viewpager = (ViewPager) findViewById(R.id.combat_result_viewpager);
        // Index 0 underlines the own-answer tab and index 1 the example tab. Either switch stops
        // the shared player if it has started, so audio from one page does not keep playing on the
        // other.
        combat_result_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    line_mine_cambat.setVisibility(View.VISIBLE);
                    line_cambat_example.setVisibility(View.GONE);
                    //判断播放器是否已经开始播放来决定是否停止播放
                    if(MediaPlayVoice.getInstance() != null &&MediaPlayVoice.getInstance().isHasStart())
                        MediaPlayVoice.getInstance().stop();
                } else {
                    line_mine_cambat.setVisibility(View.GONE);
                    line_cambat_example.setVisibility(View.VISIBLE);
                    if(MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart())
                        MediaPlayVoice.getInstance().stop();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page construction waits for the first global layout of the ViewPager.
        combat_result_viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removing the listener first makes the list and adapter get built once, not on
                // every later layout.
                combat_result_viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // List order fixes the indices used elsewhere: 0 is the user's result and 1 is the
                // example, matching onClick and onPageSelected.
                baseResultPagerList = new ArrayList<BaseResultPager>();
                if (hasScore) {
                    CombatResultScorePager combatResultScorePager = CombatResultScorePager.getIntroducePager(ResultMoniActivity.this);
                    combatResultScorePager.setContext(ResultMoniActivity.this);
                    combatResultScorePager.resultPageInit(compatEntity, userId);
                    baseResultPagerList.add(combatResultScorePager);
                } else {
                    baseResultPagerList.add(new CombatResultNoScorePager(ResultMoniActivity.this));
                }
                baseResultPagerList.add(new CombatResultExamplePager(ResultMoniActivity.this));
                combat_result_viewpager.setAdapter(new CombatPagerAdapter());
                combat_result_viewpager.setCurrentItem(0);
            }
        });
        // For example, readType 11 sets the simulation title and the my-answer tab label. readType
        // 7 sets the feedback title and leaves the tab label as the layout has it.
        if (readType == 10 || readType == 11) {
            tv_title1.setText("全真模拟");
            tv_page_mine.setText("我的答案");
        } else {
            tv_title1.setText("实战反馈");
        }
        // If getLocalUser throws ContentException, sharing setup, the viewed mark and the
        // learn-time record are all skipped, and the user is logged out with a message.
        try {
            User localUser = UserDao.getInstance().getLocalUser();
            nickName = localUser.getNickName();
            nickUrl = localUser.getNickUrl();
            try {
                // initListener runs before the lookup, so shareUtils is already set even if
                // marking the item throws.
                initListener();
                //把examItemId传到习题库中，标记全真模拟已查看
                String exeriseItemId = compatEntity.getExamItemId();
                // Looks up the exercise item by exam item id and user, sets its compat flag and
                // stores it again through add.
                ExeriseItem exeriseItemListByItemId = ExeriseItemDao.getExeriseItemListByItemId(exeriseItemId, userId);
                exeriseItemListByItemId.setCompatFlag(true);
                ExeriseItemDao.add(exeriseItemListByItemId);
            } catch (ContentException e) {
                e.printStackTrace();
            }

            // Example: when beginTime is missing it stays -1, so only the log line runs and no
            // time is recorded.
            if (beginTime > 0) {
                System.out.println("ResultMoniActivity initView ..........beginTime>0  beginTime:" + beginTime);
                long endTime = System.currentTimeMillis();
                //添加学习时长
                try {
                    // Records the span from beginTime to now for this exam item; a
                    // ContentException here is only printed.
                    siJiPresenter.addUserLearnTime(readType, beginTime, beginTime, endTime, examItemId, 2, siOrLiu);
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("ResultMoniActivity initView ..........beginTime<0  beginTime:" + beginTime);
            }


        } catch (ContentException e) {
            e.printStackTrace();
            outLoginState(this, "你的账号已在其他设备登录");
        }

    }

    /**
     * Listens for screen on, screen off and user present, and only screen off is acted on.
     * onDestroy unregisters this receiver.
     */
    private void initReBroadCastReceiver() {
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        //实例化自定义的广播
        cascreenBroadcastReceiver = new CAScreenBroadcastReceiver();
        //将广播和广播接收者绑定在一起
        registerReceiver(cascreenBroadcastReceiver, intentFilter);
    }

    class CAScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {  // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Turning the screen off stops playback that has started and sets activityState to
                // 2.
                activityState = 2;
                if (MediaPlayVoice.getInstance().isHasStart()) {
                    MediaPlayVoice.getInstance().stop();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {  // 解锁
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_again:
                // Restarts the exercise and closes this screen.
                loadLocalResource();
                break;
            case R.id.fl_mine_combat:
                combat_result_viewpager.setCurrentItem(0);
                break;
            case R.id.fl_combat_example:
                combat_result_viewpager.setCurrentItem(1);
                break;
            case R.id.umeng_share_btn:
                String examtype;
                String examsection = "自我介绍";

                // The listed values plus 10 map to the four-level label, and every other value
                // maps to the six-level label. Example: readType 7 gives the six-level label with
                // the section set below; a value outside 0..11 keeps the default section.
                if (readType == 0 || readType == 1 || readType == 2 || readType == 3 || readType == 4 || readType == 10) {
                    examtype = "四级口语";
                } else {
                    examtype = "六级口语";
                }
                if (readType == 0) {
                    examsection = "自我介绍";
                } else if (readType == 1) {
                    examsection = "短文朗读";
                } else if (readType == 2) {
                    examsection = "问答";
                } else if (readType == 3) {
                    examsection = "个人陈述";
                } else if (readType == 4) {
                    examsection = "小组互动";
                } else if (readType == 5) {
                    examsection = "自我介绍";
                } else if (readType == 6) {
                    examsection = "简短回答";
                } else if (readType == 7) {
                    examsection = "陈述类型";
                } else if (readType == 8) {
                    examsection = "讨论试题";
                } else if (readType == 9) {
                    examsection = "问答";
                } else if (readType == 10) {
                    examsection = "四级全真模拟";
                } else if (readType == 11) {
                    examsection = "六级全真模拟";
                }
                // The current wall-clock time is sent as the exam time parameter.
                long currentHttpTime = System.currentTimeMillis();
                // The query carries the nickname, exam type, section, exercise name, time and
                // avatar URL as plain concatenation. shareUtils exists only after initListener has
                // run in initView.
                shareUtils.shareUrl("http://share.example/front/base/share.shtml" + "?nickname=" + nickName + "&examtype=" + examtype
                                + "&examsection=" + examsection + "&examname=" + exeriseName + "&examtime=" + currentHttpTime + "&headIcon=" + nickUrl,
                        "iSpeak 爱口语", "我正在使用iSpeak备考四六级口语，我口语都牛成这样了，你还不来围观？", R.mipmap.icon_new);
               break;
           default:
               break;
        }
    }

    /**
     * Starts the simulation activity for the same exam, read type, user and class code with a
     * fresh beginTime. It then finishes this screen so Back does not return to the old result.
     */
    private void loadLocalResource() {
            Intent intent = new Intent(ResultMoniActivity.this,ReallyTestSimulationActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", readType);
            intent.putExtra("userId", userId);
            intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
            intent.putExtra("beginTime", System.currentTimeMillis());
            startActivity(intent);
            finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with the onPageEnd call in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
        // Stops playback whenever the activity leaves the foreground.
        if (MediaPlayVoice.getInstance() != null) {
            //判断播放器是否已经开始播放来决定是否停止播放
            if (MediaPlayVoice.getInstance().isHasStart()) {
                MediaPlayVoice.getInstance().stop();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets activityState to 4 and stops playback that has started.
        activityState = 4;
        if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }

        // Pairs with the registerReceiver call in initReBroadCastReceiver.
        if (cascreenBroadcastReceiver != null) {
            unregisterReceiver(cascreenBroadcastReceiver);
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Sets activityState to 1 and stops playback when the user leaves by home or another app.
        activityState = 1;
        if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
    }


    /**
     * 页面适配器
     */
    class CombatPagerAdapter extends PagerAdapter {
        public CombatPagerAdapter() {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its content view itself, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 先从旧的父容器中移除，避免重复添加
            if (baseResultPagerList.get(position).getContentView().getParent() != null) {
                ((ViewGroup) baseResultPagerList.get(position).getContentView().getParent()).removeView(baseResultPagerList.get(position).getContentView());
            }
            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // That is why the view is detached from its old container first: the pagers keep the
            // same content view across re-creation.
            container.addView(baseResultPagerList.get(position).getContentView());
            // initData runs on every instantiation, so a page re-created by the ViewPager gets its
            // data again.
            baseResultPagerList.get(position).initData(userId, compatEntity, type);
            return baseResultPagerList.get(position).getContentView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the pager object stays in the list for reuse.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two once the list is built. The adapter is only set after the list exists, so the
            // list is never null here.
            return baseResultPagerList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }
    }


    /**
     * Builds the share listener and the ShareUtils that the share button uses. onStart shows a
     * toast when the chosen platform is QQ or Qzone and QQ is not installed, or WeChat or Moments
     * and WeChat is not installed; the other callbacks do nothing.
     */
    private void initListener() {
        //初始化分享监听器
        umShareListener = new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                boolean qqFlag = SystemUtil.isQQClientAvailable(ResultMoniActivity.this);
                boolean wxFlag = SystemUtil.isWeixinAvilible(ResultMoniActivity.this);
                if (!qqFlag && (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE))) {
                    Toast.makeText(ResultMoniActivity.this, "没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT).show();
                } else if (!wxFlag && (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))) {
                    Toast.makeText(ResultMoniActivity.this, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
            }
        };
        shareUtils = new ShareUtils(this, umShareListener);
    }

    /**
     * The dialog is created and shown only on the call that finds noFileTipDialog null. Any later
     * call finds it non-null and does nothing, whether or not it is showing. popmsg is used only
     * on that first call.
     */
    public void alertFileNotExistDialog(String popmsg) {
        if (noFileTipDialog == null || !noFileTipDialog.isShowing()) {
            if (noFileTipDialog == null) {
                noFileTipDialog = new NoFileTipDialog(this, R.style.simulationDialog, popmsg);
                noFileTipDialog.setListener(new NoFileTipDialog.CustomDialogListener() {

                    @Override
                    public void onOkClick(View view) {
                        // OK dismisses the dialog, deletes the stored simulation entity for this
                        // exam item and finishes. If the delete throws, the screen still finishes.
                        try {
                            noFileTipDialog.dismiss();
                            TestSimulationDao.deleteTrueSimulationEntity(compatEntity.getExamItemId());
                            finish();
                        } catch (ContentException e) {
                            e.printStackTrace();
                            finish();
                        }
                    }

                    @Override
                    public void onCancel(View view) {
                        // Cancel closes the screen without deleting the stored entity.
                        noFileTipDialog.dismiss();
                        ResultMoniActivity.this.finish();
                    }
                });

                if (!noFileTipDialog.isShowing()) {
                    noFileTipDialog.show();
                }
            }
        }
    }
}
