/*
 * Shows the result screen after a speaking exercise: a two-page ViewPager holds the learner's own
 * result (scored or unscored) and a reference example, with back, retry and share actions around
 * it. initView reads the exercise data from the launching Intent, injects the presenter and wires
 * the views. It then builds the pages once the pager is first laid out, marks the exercise as done
 * and records study time. Playback through the shared MediaPlayVoice instance is stopped when the
 * page changes, the screen turns off, the user leaves, or the activity pauses or is destroyed.
 * Analytics and share labels are derived from readType through getExamType and getExamsectionName.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem;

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
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 这是实战反馈的activity
 */
public class ResultCombatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ResultCombatActivity";

    private ImageView btn_back;

    @Inject
    SiJiPresenter siJiPresenter;

    View contentView;
    private TextView tv_title1;
    private TextView tv_again;
    private Button umeng_share_btn;//分享按钮

    /**
     * Exercise kind code from READ_TYPE, default 0. Values 0 to 11 pick the title, analytics
     * labels and share labels, and values 0 to 4 also pick the retry target.
     */
    private int readType;
    /**
     * Result record passed in under COMPAT_ENTITY_KEY. Its exercise item id and compat id drive
     * saving, retry, the score lookup and the dialog deletion.
     */
    CompatEntity compatEntity;
    /**
     * Start time from BEGIN_TIME. When the extra is missing it is 0 and no study time is recorded.
     */
    private long beginTime;

    /**
     * Value of TYPE_KEY, default 1, handed to each page's initData.
     */
    int type;

    String userId;
    /**
     * Lifecycle marker: -1 at start, 1 when the user leaves, 2 on screen off and 4 on destroy.
     */
    int activityState = -1;

    boolean isNeedGoBofang = false;

    private String nickName;
    private String nickUrl;//用户头像url;
    private String exeriseName;//考试题目名称
    private String siOrLiu;

    FrameLayout fl_combat_example;
    FrameLayout fl_mine_combat;

    View line_cambat_example;
    View line_mine_cambat;

    ViewPager combat_result_viewpager;
    /**
     * Once built it holds two pages: index 0 is the score or no-score page, index 1 the example
     * page. It stays null until the pager's first global layout.
     */
    List<BaseResultPager> baseResultPagerList;//分数页和示例页的集合
    /**
     * Read from HAS_SCORE_KEY, default false. It chooses the first page and whether the share link
     * can carry a score.
     */
    boolean hasScore;//是否有打分

    SiJiModule siJiModule;
    CAScreenBroadcastReceiver cascreenBroadcastReceiver;
    //友盟分享相关
    UMShareListener umShareListener;
    ShareBoardlistener shareBoardlistener;
    ShareUtils shareUtils;

    /**
     * Created lazily by alertFileNotExistDialog and kept so later calls do not build a second
     * dialog.
     */
    NoFileTipDialog noFileTipDialog;

    @Override
    public View getRootView() {
        // Kept in a field because initView looks up several views through it.
        contentView = View.inflate(this, R.layout.item_actual_combat_result, null);
        return contentView;
    }

    @Override
    public void initView() {

        setBlackShow(true);
        setHeadShow(false);
        setTitleShow(false);

        // Numeric extras fall back to defaults, but a missing string comes back null, so
        // exeriseName is forced to empty below; otherwise string concatenation would put the word
        // null into the share link.
        hasScore = getIntent().getBooleanExtra("HAS_SCORE_KEY", false);
        readType = getIntent().getIntExtra("READ_TYPE", 0);
        siOrLiu = getIntent().getStringExtra("FUNCTION_CLASS_CODE");
        beginTime = getIntent().getLongExtra("BEGIN_TIME", 0);
        exeriseName = getIntent().getStringExtra("EXERISE_NAME");
        if (exeriseName == null) {
            exeriseName = "";
        }

        //锁屏广播
        initReBroadCastReceiver();
        // The module and component are built and injected here, before siJiPresenter is used
        // further down to record study time.
        siJiModule = new SiJiModule(this);
        DaggerSiJiComponent daggerSiJiComponent = (DaggerSiJiComponent) DaggerSiJiComponent.builder().siJiModule(siJiModule).build();
        daggerSiJiComponent.in(this);

        btn_back = (ImageView) contentView.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        tv_again = (TextView) contentView.findViewById(R.id.tv_again);
        tv_again.setOnClickListener(this);

        tv_title1 = (TextView) contentView.findViewById(R.id.tv_title1);

        fl_combat_example = (FrameLayout) findViewById(R.id.fl_combat_example);
        fl_combat_example.setOnClickListener(this);

        fl_mine_combat = (FrameLayout) findViewById(R.id.fl_mine_combat);
        fl_mine_combat.setOnClickListener(this);

        line_cambat_example = findViewById(R.id.line_cambat_example);
        line_mine_cambat = findViewById(R.id.line_mine_cambat);

        umeng_share_btn = (Button) findViewById(R.id.umeng_share_btn);
        umeng_share_btn.setOnClickListener(this);
        //getDatas从上一个界面获取来的数据
        userId = getIntent().getStringExtra("userId");
        type = getIntent().getIntExtra("TYPE_KEY", 1);
        compatEntity = (CompatEntity) getIntent().getSerializableExtra("COMPAT_ENTITY_KEY");

        combat_result_viewpager = (ViewPager) findViewById(R.id.combat_result_viewpager);

        combat_result_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page 0 shows the underline under the own-result tab and hides the example one; any
            // other page does the reverse. In both cases a playing recording is stopped, so audio
            // started on one page does not keep running on the other.
            @Override
            public void onPageSelected(int position) {
                //当前是第一页。
                if (position == 0) {
                    line_mine_cambat.setVisibility(View.VISIBLE);
                    line_cambat_example.setVisibility(View.GONE);
                    //停止正在播放的录音
                    if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
                        MediaPlayVoice.getInstance().stop();
                    }
                } else {//当前是第二页
                    line_mine_cambat.setVisibility(View.GONE);
                    line_cambat_example.setVisibility(View.VISIBLE);
                    //停止正在播放的录音
                    if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
                        MediaPlayVoice.getInstance().stop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Codes 10 and 11 are the full mock tests and get their own title; every other code gets
        // the practice-feedback title.
        if (readType == 10 || readType == 11) {
            tv_title1.setText("全真模拟");
        } else {
            tv_title1.setText("实战反馈");
        }
        //加载并且设置ViewPager内容
        combat_result_viewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the pages are built only on the first
                // layout pass. Without this, every later layout would rebuild the list and reset
                // the adapter.
                combat_result_viewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                baseResultPagerList = new ArrayList<BaseResultPager>();

                // The scored page needs its context set and resultPageInit called with the result
                // and user before it is added; the unscored page takes only the activity.
                if (hasScore) {
                    CombatResultScorePager combatResultScorePager = CombatResultScorePager.getIntroducePager(ResultCombatActivity.this);
                    combatResultScorePager.setContext(ResultCombatActivity.this);
                    combatResultScorePager.resultPageInit(compatEntity, userId);
                    baseResultPagerList.add(combatResultScorePager);
                } else {
                    baseResultPagerList.add(new CombatResultNoScorePager(ResultCombatActivity.this));
                }

                baseResultPagerList.add(new CombatResultExamplePager(ResultCombatActivity.this));

                // The adapter is set only after the list is filled, so getCount and
                // instantiateItem never see a null list.
                combat_result_viewpager.setAdapter(new CombatPagerAdapter());
                combat_result_viewpager.setCurrentItem(0);

            }
        });

        // If getLocalUser throws ContentException, the outer catch logs it and calls outLoginState
        // with the other-device login message. That skips initListener and the bookkeeping below.
        try {
            User localUser = UserDao.getInstance().getLocalUser();
            nickName = localUser.getNickName();
            nickUrl = UserDao.getInstance().getLocalUser().getNickUrl();
            // initListener runs here because the share button in onClick relies on the shareUtils
            // it creates.
            initListener();

            try {
                // Marks this user's exercise item with the compat flag and saves it. A failure
                // here is only logged and does not stop the study-time step.
                String exeriseItemId = compatEntity.getExeriseItemId();
                ExeriseItem exeriseItemListByItemId = ExeriseItemDao.getExeriseItemListByItemId(exeriseItemId, userId);
                exeriseItemListByItemId.setCompatFlag(true);
                ExeriseItemDao.add(exeriseItemListByItemId);
            } catch (ContentException e) {
                e.printStackTrace();
            }

            //生成用户学习时间
            if (beginTime > 0) {
                // The span runs from beginTime to now in milliseconds; for example, a beginTime of
                // 1000 and a current time of 61000 give a one-minute span.
                long endTime = System.currentTimeMillis();
                String exeriseItemId = compatEntity.getExeriseItemId();
                try {
                    siJiPresenter.addUserLearnTime(readType, beginTime, beginTime, endTime, exeriseItemId, 1, siOrLiu);
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            }


        } catch (ContentException e) {
            e.printStackTrace();
            outLoginState(this, "你的账号已在其他设备登录");
        }
    }

    //注册锁屏广播
    private void initReBroadCastReceiver() {
        // Listens for screen on, screen off and user present, though only screen off has an effect
        // in CAScreenBroadcastReceiver. The receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        cascreenBroadcastReceiver = new CAScreenBroadcastReceiver();
        registerReceiver(cascreenBroadcastReceiver, filter);
    }

    /**
     * Pager adapter whose page objects are the content views themselves, taken from
     * baseResultPagerList by position.
     */
    class CombatPagerAdapter extends PagerAdapter {
        public CombatPagerAdapter() {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity comparison is enough because instantiateItem returns the very view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A View can have only one parent, so a page view still attached elsewhere is detached
            // first; otherwise addView would throw.
            if (baseResultPagerList.get(position).getContentView().getParent() != null) {
                ((ViewGroup) baseResultPagerList.get(position).getContentView().getParent()).removeView(baseResultPagerList.get(position).getContentView());
            }

            container.addView(baseResultPagerList.get(position).getContentView());

            // initData runs every time a page is instantiated, so a page the pager destroyed and
            // recreated reloads its data with the same userId, result and type.
            baseResultPagerList.get(position).initData(userId, compatEntity, type);

            return baseResultPagerList.get(position).getContentView();
        }

        @Override
        public int getCount() {
            // Always 2 once the list is built.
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the page object stays in the list and is reused by
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            //再做一遍
            case R.id.tv_again:
                //重新去创建题目
                loadLocalActualcombat(readType, compatEntity);
                break;
            case R.id.fl_mine_combat:
                // setCurrentItem to the other page also fires onPageSelected, which updates the
                // underline and stops playback.
                combat_result_viewpager.setCurrentItem(0);
                String exTypeDesc;
                if (readType == 10 || readType == 11) {
                    exTypeDesc = "全真模拟";
                } else {
                    exTypeDesc = "实战反馈";
                }

                HashMap<String, String> map = new HashMap<>();
                // The event key includes the section name. For example, readType 2 gives the key
                // onClick_wodeshizhan问答 with the value 问答实战反馈：参考示例.
                map.put("onClick_wodeshizhan" + getExamsectionName(readType), getExamsectionName(readType) + exTypeDesc + "：参考示例");
                map.put("userId", userId);
                MobclickAgent.onEvent(ResultCombatActivity.this, "onClick_wodeshizhan", map);
                break;
            case R.id.fl_combat_example:
                combat_result_viewpager.setCurrentItem(1);

                String type;
                if (readType == 10 || readType == 11) {
                    type = "全真模拟";
                } else {
                    type = "实战反馈";
                }

                HashMap<String, String> map1 = new HashMap<>();
                // Here the key is the bare section name. For readType 10 the key is 四级全真模拟 and the
                // value is 四级全真模拟全真模拟：参考示例.
                map1.put(getExamsectionName(readType), getExamsectionName(readType) + type + "：参考示例");
                map1.put("userId", userId);
                MobclickAgent.onEvent(ResultCombatActivity.this, "onClick_cankaoshili", map1);
                break;
            case R.id.umeng_share_btn:
                // For readType 1, examtype is 四级口语 and examsection is 短文朗读. Both go into the link
                // query together with the nickname, exercise name, current time in milliseconds
                // and avatar URL.
                String examtype = getExamType(readType);
                String examsection = getExamsectionName(readType);
                long currentTimeMillis = System.currentTimeMillis();
                // A score parameter is added only when the result was scored and its ScoreEntity
                // is found by user and compat id. If the lookup throws, the same link is shared
                // without a score.
                if (hasScore) {
                    try {
                        ScoreEntity scoreEntityBy = ScoreEntityDao.findScoreEntityBy(userId, compatEntity.getCompatId());
                        int score = scoreEntityBy.getScore();
                        shareUtils.shareUrl("http://share.example/front/base/share.shtml?nickname=" + nickName + "&examtype=" + examtype + "&examsection=" + examsection + "&examname=" + exeriseName + "&examtime=" + currentTimeMillis + "&score=" + score + "&headIcon=" + nickUrl,
                                "iSpeak 爱口语", "我正在使用iSpeak备考四六级口语，我口语都牛成这样了，你还不来围观？", R.mipmap.icon_new
                        );
                    } catch (ContentException e) {
                        e.printStackTrace();
                        shareUtils.shareUrl("http://share.example/front/base/share.shtml?nickname=" + nickName + "&examtype=" + examtype + "&examsection=" + examsection + "&examname=" + exeriseName + "&examtime=" + currentTimeMillis + "&headIcon=" + nickUrl,
                                "iSpeak 爱口语", "我正在使用iSpeak备考四六级口语，我口语都牛成这样了，你还不来围观？", R.mipmap.icon_new
                        );
                    }
                } else {
                    shareUtils.shareUrl("http://share.example/front/base/share.shtml?nickname=" + nickName + "&examtype=" + examtype + "&examsection=" + examsection + "&examname=" + exeriseName + "&examtime=" + currentTimeMillis + "&headIcon=" + nickUrl,
                            "iSpeak 爱口语", "我正在使用iSpeak备考四六级口语，我口语都牛成这样了，你还不来围观？", R.mipmap.icon_new
                    );
                }
                break;
            default:
                break;
        }
    }

    //重新创建新题目练习
    private void loadLocalActualcombat(int intense, CompatEntity compatEntity) {

        // readType picks which exercise activity to restart, and each one gets the same exercise
        // item id, readType and function class code. This screen then finishes, so back does not
        // return to the old result. Codes other than 0 to 4 start nothing and leave this screen
        // open.
        String examItemId = compatEntity.getExeriseItemId();
        //小组互动，再做一遍
        if (intense == 4) {
            Intent intent = new Intent(ResultCombatActivity.this, GroupInteractionCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", intense);
            intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
            startActivity(intent);
            finish();
        } else if (intense == 0) {
            //自我介绍，再做一遍
            Intent intent = new Intent(ResultCombatActivity.this, IntroductionCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", intense);
            intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
            startActivity(intent);
            finish();
        } else if (intense == 3) {
            //个人陈述， 再做一遍
            Intent intent = new Intent(ResultCombatActivity.this, PresenterCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", intense);
            intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
            startActivity(intent);
            finish();
        } else if (intense == 1) {
            //短文朗读
            Intent intent = new Intent(ResultCombatActivity.this, ArticleReaderCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", intense);
            intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
            startActivity(intent);
            finish();
        } else if (intense == 2) {
            //问答
            Intent intent = new Intent(ResultCombatActivity.this, SiJiQuestionAnswerCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", intense);
            intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name joins exam type and section; for example, readType 2 gives 四级口语问答. onPause
        // ends the page under the same name.
        MobclickAgent.onPageStart(getExamType(readType) + getExamsectionName(readType));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pausing also stops any recording playing on either page.
        MobclickAgent.onPageEnd(getExamType(readType) + getExamsectionName(readType));
        //两个页面的录音停止
        if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and unregisters the screen receiver; the null check covers a receiver
        // that was never registered.
        activityState = 4;
        //停止录音播放
        if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
        if (cascreenBroadcastReceiver != null) {
            unregisterReceiver(cascreenBroadcastReceiver);
        }
    }

    //home键
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Called when the user leaves the screen, such as by the home key; it marks state 1 and
        // stops playback.
        activityState = 1;
        if (MediaPlayVoice.getInstance() != null && MediaPlayVoice.getInstance().isHasStart()) {
            MediaPlayVoice.getInstance().stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can complete a share that went
        // through another app's activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //根据练习类型获取练习名称
    private String getExamsectionName(int intense) {
        // The name starts as 自我介绍, so any code outside 0 to 11 also yields 自我介绍. Codes 0 and 5
        // both map to 自我介绍, and codes 2 and 9 both map to 问答, so the section name alone does not
        // tell the level; getExamType supplies that.
        String examsection = "自我介绍";
        if (intense == 0) {
            //自我介绍
            examsection = "自我介绍";
        } else if (intense == 1) {
            //短文朗读
            examsection = "短文朗读";
        } else if (intense == 2) {
            //问答
            examsection = "问答";
        } else if (intense == 3) {
            //个人陈述
            examsection = "个人陈述";
        } else if (intense == 4) {
            //小组互动
            examsection = "小组互动";
        } else if (intense == 5) {
            //六级自我介绍
            examsection = "自我介绍";
        } else if (intense == 6) {
            //简短回答
            examsection = "简短回答";
        } else if (intense == 7) {
            //陈述类型
            examsection = "陈述类型";
        } else if (intense == 8) {
            //讨论试题
            examsection = "讨论试题";
        } else if (intense == 9) {
            //六级问答
            examsection = "问答";
        } else if (intense == 10) {
            examsection = "四级全真模拟";
        } else if (intense == 11) {
            //六级全真
            examsection = "六级全真模拟";
        }
        return examsection;
    }

    //获取考试类型
    private String getExamType(int intense) {
        String examtype;
        // Codes 0 to 4 and 10 count as 四级. Every other value, including 5 to 9, 11 and unknown
        // codes, falls to 六级.
        if (intense == 0 ||
                intense == 1 ||
                intense == 2 ||
                intense == 3 ||
                intense == 4 ||
                intense == 10) {
            examtype = "四级口语";
        } else {
            examtype = "六级口语";
        }
        return examtype;
    }

    private void initListener() {
        // Closes the share board, ignores the custom button (null media), and for a real platform
        // starts a text share. Its callback field is read at click time, by which point
        // umShareListener has been assigned.
        shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                shareUtils.getShareAction().close();
                if (share_media == null) {
                    if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                    }
                } else {
                    //按照平台分享
                    new ShareAction(ResultCombatActivity.this).setPlatform(share_media).setCallback(umShareListener)
                            .withText("多平台分享").share();
                }
            }
        };

        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

                // Each share start reopens the board with shareUtils' config. A toast appears if
                // the needed client is missing: QQ and QZONE need the QQ client, and WEIXIN and
                // WEIXIN_CIRCLE need the WeChat client.
                shareUtils.getShareAction().open(shareUtils.getConfig());

                boolean qqClientAvailable = SystemUtil.isQQClientAvailable(ResultCombatActivity.this);
                boolean weixinAvilible = SystemUtil.isWeixinAvilible(ResultCombatActivity.this);

                if (!qqClientAvailable && (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE))) {
                    Toast.makeText(ResultCombatActivity.this, "没有安装QQ，请先安装QQ", Toast.LENGTH_SHORT).show();
                } else if (!weixinAvilible && (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE))) {
                    Toast.makeText(ResultCombatActivity.this, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };

        //通过工具来分享
        shareUtils = new ShareUtils(this, umShareListener);
    }


    /**
     * Registered in initView. Only screen off acts on it: it sets activityState to 2 and stops
     * playback so audio does not continue on a locked screen.
     */
    class CAScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                activityState = 2;
                if (MediaPlayVoice.getInstance().isHasStart()) {
                    MediaPlayVoice.getInstance().stop();
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // 解锁
            }
        }
    }

    //提示该历练没有配音文件弹窗
    public void alertFileNotExistDialog(String popmsg) {
        // The test reduces to noFileTipDialog being null, so the dialog is built at most once.
        // Later calls show nothing, even after it has been dismissed.
        if ((noFileTipDialog == null || !noFileTipDialog.isShowing()) && noFileTipDialog == null) {

            noFileTipDialog = new NoFileTipDialog(this, R.style.simulationDialog, popmsg);
            noFileTipDialog.setListener(new NoFileTipDialog.CustomDialogListener() {
                @Override
                public void onOkClick(View v) {

                    //删除该历练记录后关闭页面
                    try {
                        noFileTipDialog.dismiss();
                        XiuLianEntityDao.deleteXiuLianEntity(compatEntity.getExeriseItemId());
                        finish();
                    } catch (ContentException e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onCancel(View v) {
                    // Cancel closes the dialog and the screen without deleting anything.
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
