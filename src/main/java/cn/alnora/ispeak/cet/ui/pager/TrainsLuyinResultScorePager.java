/*
 * Shows the stored score for one recorded practice item: a total score badge with a comment, three
 * sub-scores and a list of per-sentence scores. It also lets the learner replay the recording, go
 * back to the training content, open the next item or go to a combat screen. getIntroducePager
 * returns one pager per activity. userId, uiType, clickPosition and siOrLiu are set through
 * setters, and resultPageInit then loads the ScoreEntity. Replay tracks its progress in
 * bofangState and scrolls the sentence list in step with play time. The next-item path reloads the
 * item list and checks purchase or activation, then either reopens ExeriseDetailActivity or first
 * downloads, unzips and parses a zip.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.WordsBean;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.ZipNotFoundException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.dialog.CustomDialog;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogBuyExersize;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogMoreExersize;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;
import cn.alnora.ispeak.cet.util.ZipUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 修炼手册结果页面
 *
 */
public class TrainsLuyinResultScorePager extends BaseResultPager implements View.OnClickListener {
    /**
     * Last pager handed out by getIntroducePager. It keeps its activity and inflated views, and it
     * is replaced only when a different activity asks.
     */
    static TrainsLuyinResultScorePager instance;
    //显示成绩页面
    private View contentView;
    /**
     * Cast from FragmentActivity in the constructor and in setContext, so passing any other
     * activity type throws ClassCastException. Its functionId, functionType, siOrLiu and title
     * feed the navigation intents below.
     */
    private ExeriseDetailActivity context;
    //更多练习
    Button btn_more_exersize;
    //实战演练
    Button btn_shizhan;
    //点击位置
    int clickPosition;
    //UI形式
    int uiType;
    //用户Id
    String userId;
    //四级或六级
    String siOrLiu;
    //分数评语
    private TextView read_result_hint;
    //分数
    TextView tv_train_score;
    //准确度分数
    TextView tv_zhunquedu;
    //流利度分数
    TextView tv_liulidu;
    //完整度分数
    TextView tv_wanzhengdu;

    /**
     * Re-read link. It is made visible in initView and returns the learner to the training
     * content.
     */
    TextView tv_re_read;
    /**
     * Replay link that toggles playback of the recording through bofang.
     */
    TextView tv_hifang;
    /**
     * Per-sentence score list. Its layout manager and adapter are created anew on every
     * resultPageInit.
     */
    RecyclerView trans_article_read;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Reads scoreEntityList from the outer pager rather than holding its own copy of the data.
     */
    ScoreResultRecylerViewAdapter scoreResultRecylerViewAdapter;

    @Override
    public void initView() {
        // Inflated without a parent, and the caller attaches it through getContentView. Every
        // findViewById below depends on these ids existing in this layout.
        contentView = View.inflate(context, R.layout.item_trans_article_read_result_new, null);
        btn_more_exersize = (Button) contentView.findViewById(R.id.btn_more_exersize);
        btn_shizhan = (Button) contentView.findViewById(R.id.btn_shizhan);
        read_result_hint = (TextView) contentView.findViewById(R.id.read_result_hint);
        tv_train_score = (TextView) contentView.findViewById(R.id.tv_train_score);
        tv_zhunquedu = (TextView) contentView.findViewById(R.id.tv_zhunquedu);
        tv_liulidu = (TextView) contentView.findViewById(R.id.tv_liulidu);
        tv_wanzhengdu = (TextView) contentView.findViewById(R.id.tv_wanzhengdu);
        tv_re_read= (TextView) contentView.findViewById(R.id.tv_re_read);
        tv_re_read.setVisibility(View.VISIBLE);
        tv_hifang = (TextView) contentView.findViewById(R.id.tv_hifang);
        tv_hifang.setVisibility(View.VISIBLE);
        tv_re_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTrainExeriseDetailFragment must have been called before this tap. The
                // fragment shows the training content again, then exist() stops any playback and
                // resets the state so that the next replay starts fresh.
                trainExeriseDetailFragment.visiableTrainContentView();
                exist();
            }
        });
        tv_hifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bofang();
            }
        });
        trans_article_read = (RecyclerView) contentView.findViewById(R.id.trans_article_read);
        // Only these two buttons route to this class's onClick; the two links above use their own
        // listeners.
        btn_more_exersize.setOnClickListener(this);
        btn_shizhan.setOnClickListener(this);
    }

    private TrainsLuyinResultScorePager() {
    }

    /**
     * Private, so construction goes through getIntroducePager. The views are inflated right away,
     * which is why context is assigned before initView runs.
     */
    private TrainsLuyinResultScorePager(FragmentActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

    /**
     * Creates the pager, using double-checked locking on the class. A call from a different
     * activity builds a new pager whose views are inflated against that activity.
     */
    public static TrainsLuyinResultScorePager getIntroducePager(FragmentActivity context) {
        if (instance == null || instance.context != context) {
            synchronized (TrainsLuyinResultScorePager.class) {
                if (instance == null || instance.context != context)
                    instance = new TrainsLuyinResultScorePager((ExeriseDetailActivity) context);
            }
        }
        return instance;
    }

    @Override
    public View getContentView() {
        // Built by the constructor, so it is non-null for any pager returned from
        // getIntroducePager.
        return contentView;
    }

    /**
     * Fragment that holds this pager. It is set from outside and used only by the re-read link.
     */
    private TrainExeriseDetailFragment trainExeriseDetailFragment;

    public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
        return trainExeriseDetailFragment;
    }

    public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
        this.trainExeriseDetailFragment = trainExeriseDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; a view whose id has no case is ignored.
        switch (v.getId()) {
            //播放
            case R.id.btn_play_pause_record:
                bofang();
                break;
            //更多练习
            case R.id.btn_more_exersize:
                try {
                    // Reloads the items for the activity's function and the current userId on
                    // every tap. The result is stored in list, which itemOperation,
                    // downloadResource and their dialog callbacks read later.
                    list = ExeriseItemDao.getExeriseItemListByFunctionId(context.getFunctionId(), userId);
                    // Checks that a next item exists. With 5 items and clickPosition 3, the next
                    // index 4 passes (4 <= 4). With clickPosition 4, index 5 fails and the
                    // last-set toast shows.
                    if (clickPosition + 1 <= list.size() - 1) {
                        ExeriseItem exeriseItem = list.get(clickPosition + 1);
                        exeriseItem.getFunctionId();
                        exeriseName = exeriseItem.getExeriseName();
                        itemOperation();
                    } else {
                        ToastUtil.makeText(context, "已经是最后一套题目");
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                    ToastUtil.makeText(context, "暂无题目!");
                }
                break;
            //实战演练
            case R.id.btn_shizhan:
                // uiType picks the combat screen: 0 opens IntroductionCombatActivity, 3
                // PresenterCombatActivity and 1 ArticleReaderCombatActivity; any other value does
                // nothing. Each intent carries uiType, the activity's own siOrLiu and the
                // examItemId stored by resultPageInit, and the host activity is then finished.
                if (uiType == 0) {
                    Intent intent = new Intent(context, IntroductionCombatActivity.class);
                    intent.putExtra("READ_TYPE", uiType);
                    intent.putExtra("FUNCTION_CLASS_CODE", context.siOrLiu);
                    intent.putExtra("EXAM_ID", examItemId);
                    context.startActivity(intent);
                    context.finish();
                } else if (uiType == 3) {
                    Intent intent = new Intent(context, PresenterCombatActivity.class);
                    intent.putExtra("READ_TYPE", uiType);
                    intent.putExtra("FUNCTION_CLASS_CODE", context.siOrLiu);
                    intent.putExtra("EXAM_ID", examItemId);
                    context.startActivity(intent);
                    context.finish();
                } else if (uiType == 1) {
                    Intent intent = new Intent(context, ArticleReaderCombatActivity.class);
                    intent.putExtra("READ_TYPE", uiType);
                    intent.putExtra("FUNCTION_CLASS_CODE", context.siOrLiu);
                    intent.putExtra("EXAM_ID", examItemId);
                    context.startActivity(intent);
                    context.finish();
                }
                break;
        }
    }

    /**
     * Playback state shared by bofang, bofangfuza, exist and resultPageInit. It is 0 after a
     * reset, 2 once start is requested, 3 after a pause callback, and 4 after the end callback or
     * a stop.
     */
    int bofangState = 0;

    private void bofang() {
        // Playback starts only from state 0 or 4. From 2 or 3 the tap stops the player and moves
        // to 4, so the link works as a play/stop toggle.
        if (bofangState == 0 || bofangState == 4) {
            bofangState = 2;
            try {
                // Plays the file at myRecordMp3Path, which resultPageInit or setMyRecordMp3Path
                // supplies. The listener below reacts to progress and to the end of playback.
                MediaPlayVoice.getInstance().start(context, -1, myRecordMp3Path, new VoiceBofangListener() {
                    long totalTime;

                    @Override
                    public void onStart(long startTime) {
                    }

                    @Override
                    public void onBofang(long totalTime, final long currentPlayTime) {
                        this.totalTime = totalTime;
                        // Skips the scroll when there are no sentences or when the total is
                        // smaller than the sentence count, since itemTime would then be zero and
                        // the division below would throw.
                        if (scoreEntityList.isEmpty() || totalTime < scoreEntityList.size()) {
                            return;
                        }
                        // Splits the recording evenly across the sentences. A total of 9000 with 3
                        // sentences gives itemTime 3000, and a play position of 6500 then gives
                        // nowItem 2.
                        int itemTime = (int) totalTime / (scoreEntityList.size());
                        final int nowItem = (int) currentPlayTime / itemTime;
                        // The scroll is posted to the UiUtils handler instead of running on the
                        // callback's own thread.
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Item 0 is never scrolled to, so the list stays put during the
                                // first slice of the recording.
                                if (nowItem - 1 >= 0) {
                                    smoothMoveToPosition(nowItem);
                                }
                            }
                        });
                    }

                    @Override
                    public void onPause(long pauseTime) {
                        bofangState = 3;
                    }

                    @Override
                    public void onEnd() {
                        // The state change is posted through the handler, so it happens on the
                        // handler's thread after onEnd has returned.
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bofangState = 4;
                            }
                        });
                    }

                    @Override
                    public void onRestart() {
                    }
                });
            } catch (ContentException e) {
                e.printStackTrace();
                // Reports the exception's error text. bofangState is already 2 at this point, so
                // the next tap takes the stop branch and moves to 4.
                ToastUtil.makeText(context, e.getErrorContent());
            }
        } else {
            bofangState = 4;
            MediaPlayVoice.getInstance().stop();
        }
    }

    /**
     * Play/pause/resume variant. It starts from 0 or 4, resumes from 3 and pauses from 2, without
     * the list scrolling that bofang does.
     */
    private void bofangfuza() {
        if (bofangState == 0 || bofangState == 4) {
            bofangState = 2;
            try {
                MediaPlayVoice.getInstance().start(context, -1, myRecordMp3Path, new VoiceBofangListener() {
                    long totalTime;

                    @Override
                    public void onStart(long startTime) {
                    }

                    @Override
                    public void onBofang(long totalTime, long currentPlayTime) {
                    }

                    @Override
                    public void onPause(long pauseTime) {
                        bofangState = 3;
                    }

                    @Override
                    public void onEnd() {
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bofangState = 4;
                            }
                        });
                    }

                    @Override
                    public void onRestart() {
                    }
                });
            } catch (ContentException e) {
                e.printStackTrace();
                ToastUtil.makeText(context, e.getErrorContent());
            }
        } else if (bofangState == 3) {
            bofangState = 2;
            MediaPlayVoice.getInstance().resumePlay();
        } else if (bofangState == 2) {
            bofangState = 3;
            MediaPlayVoice.getInstance().pause();
        }
    }

    /**
     * Replaces the activity without inflating the views again, so the views stay tied to the
     * activity that built them.
     */
    public void setContext(FragmentActivity context) {
        this.context = (ExeriseDetailActivity) context;
    }

    /**
     * Set from the TrainsEntity in resultPageInit, and read or overridden through its getter and
     * setter.
     */
    long myRecordTime;
    String myRecordMp3Path;

    public long getMyRecordTime() {
        return myRecordTime;
    }

    public void setMyRecordTime(long myRecordTime) {
        this.myRecordTime = myRecordTime;
    }

    public String getMyRecordMp3Path() {
        return myRecordMp3Path;
    }

    public void setMyRecordMp3Path(String myRecordMp3Path) {
        this.myRecordMp3Path = myRecordMp3Path;
    }

    /**
     * Both dialog fields are public and are reassigned each time a dialog is built. Their
     * listeners read the field when clicked, so they act on the most recently built dialog.
     */
    public SimulationDialogBuyExersize dialogBuyExersize;
    public SimulationDialogMoreExersize dialogMoreExersize;

    /**
     * 退出页面时需调用 ，不调用的话会存在播放之后不能重播
     */
    @Override
    public void exist() {
        // Stopping the player and resetting to 0 lets the next bofang call start playback instead
        // of taking the stop branch.
        MediaPlayVoice.getInstance().stop();
        bofangState = 0;
    }

    /**
     * Item id of the shown result, passed as EXAM_ID to the combat screens.
     */
    String examItemId;
    ScoreEntity scoreEntity;
    /**
     * Per-sentence child scores of scoreEntity. The adapter and the playback scroll both index
     * into this list, so it must be set before the adapter is attached.
     */
    List<ScoreEntity> scoreEntityList;

    /**
     * 修炼手册成绩
     *
     * @param trainsEntity
     */
    @Override
    public void resultPageInit(Object trainsEntity) {
        // Casts without a check, so any argument other than a TrainsEntity throws
        // ClassCastException. The path, time and item id are read before the score lookup, so
        // replay and combat navigation still have them if the lookup fails.
        myRecordMp3Path = ((TrainsEntity) trainsEntity).getMyRecordMp3();
        myRecordTime = ((TrainsEntity) trainsEntity).getMyRecordTime();
        examItemId = ((TrainsEntity) trainsEntity).getExeriseItemId();
        // Resets the playback state for the new result, so the first tap on replay starts
        // playback.
        bofangState = 0;
        try {
            // Looks up the stored score for this user and training entry, so userId must already
            // be set. Each of the three sub-score views is filled by GeneralUtils.getScore with a
            // different first argument.
            scoreEntity = ScoreEntityDao.findScoreEntityBy(userId, ((TrainsEntity) trainsEntity).getTrainsEntityId());
            tv_wanzhengdu.setText(GeneralUtils.getScore(2, scoreEntity.getWanzhengduScore()));
            tv_zhunquedu.setText(GeneralUtils.getScore(1, scoreEntity.getZhunqueduScore()));
            tv_liulidu.setText(GeneralUtils.getScore(0, scoreEntity.getLiuliduScore()));

            scoreEntityList = scoreEntity.getChildList();
            // A fresh layout manager and adapter on each call make the list bind to the new
            // scoreEntityList. smoothMoveToPosition reads this same layout manager.
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            trans_article_read.setLayoutManager(linearLayoutManager);
            scoreResultRecylerViewAdapter = new ScoreResultRecylerViewAdapter();
            trans_article_read.setAdapter(scoreResultRecylerViewAdapter);

            // The total score falls into three bands. Below 50 shows only the low badge with empty
            // text, 50 to 79 shows the middle badge with the number, and 80 and up shows the top
            // badge. For example, 65 shows "65" on the middle badge.
            if (scoreEntity.getScore() < 50) {
                tv_train_score.setBackgroundResource(R.drawable.deifen3);
                tv_train_score.setText("");
                read_result_hint.setText("别灰心，也许是还没有放飞自我");
            } else if (scoreEntity.getScore() < 80) {
                tv_train_score.setBackgroundResource(R.drawable.shizhanfen1);
                tv_train_score.setText("" + scoreEntity.getScore());
                read_result_hint.setText("路漫漫其修远兮，我先回家练口语，加油哦！");
            } else {
                tv_train_score.setBackgroundResource(R.drawable.shizhanfen);
                tv_train_score.setText("" + scoreEntity.getScore());
                read_result_hint.setText("哇塞~前方发现一只口语大牛，看好你哦！");
            }
        } catch (ContentException e) {
            e.printStackTrace();
            ToastUtil.makeText(context, "暂无分数!");
        }
        currentTime = 0;
    }

    /**
     * Scrolls so that the row at position sits at the top of the list, using that row's top offset
     * as the scroll distance. Rows after the last visible one are not scrolled to.
     */
    private void smoothMoveToPosition(int position) {
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= lastPosition) {
            try {
                // Child views are counted from the first visible row, so position 5 with first
                // visible 3 is child 2. A position above the first visible row gives a negative
                // index; no child is found, and the resulting exception is caught and only
                // printed.
                int top = trans_article_read.getChildAt(position - firstPosition).getTop();
                trans_article_read.smoothScrollBy(0, top);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getUiType() {
        return uiType;
    }

    /**
     * Chooses the combat screen in onClick and is passed as READ_TYPE when the activity is
     * reopened.
     */
    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Must be set before resultPageInit and before the more-exercise tap, because both query by
     * it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Index of the current item in list; the next item is always clickPosition + 1.
     */
    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public String getSiOrLiu() {
        return siOrLiu;
    }

    /**
     * Passed as FUNCTION_CLASS_CODE when loadLocalResource reopens the activity. The combat
     * intents use the activity's own siOrLiu instead.
     */
    public void setSiOrLiu(String siOrLiu) {
        this.siOrLiu = siOrLiu;
    }

    private String exeriseName;

    /**
     * Decides whether the next item may be opened. functionType 0 checks the Siji activation and
     * any other value checks the LiuJI activation. If the item at clickPosition + 1 is neither
     * bought nor covered by activation, a buy dialog appears; otherwise downloadResource takes
     * over.
     */
    private void itemOperation() {
        if (context.getFunctionType() == 0) {
            try {
                if (!list.get(clickPosition + 1).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                    dialogBuyExersize = new SimulationDialogBuyExersize(context, R.style.simulationDialog, R.layout.simulation_dialog_buy_exersize, new SimulationDialogBuyExersize.SimulationDialogListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btn_cancel:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    break;
                                case R.id.btn_download:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    // This download button opens KeyActivity with extra "keytype"
                                    // 0 and shows a buy-first toast; it does not start any
                                    // download.
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("keytype", 0);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");
                                    break;
                            }
                        }
                    });
                    dialogBuyExersize.show();
                    // Made non-cancelable, so the dialog can only be closed through its buttons.
                    dialogBuyExersize.setCancelable(false);

                } else {
                    downloadResource(clickPosition + 1);
                }
            } catch (ContentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (!list.get(clickPosition + 1).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                    dialogBuyExersize = new SimulationDialogBuyExersize(context, R.style.simulationDialog, R.layout.simulation_dialog_buy_exersize, new SimulationDialogBuyExersize.SimulationDialogListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btn_cancel:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    break;
                                case R.id.btn_download:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    // This button opens KeyActivity with extra "key" 1 and shows
                                    // the same buy-first toast.
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("key", 1);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");
                                    break;
                            }
                        }
                    });
                    dialogBuyExersize.show();
                    dialogBuyExersize.setCancelable(false);

                } else {
                    downloadResource(clickPosition + 1);
                }
            } catch (ContentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Item list loaded by the more-exercise button; every position argument below indexes into it.
     */
    private List<ExeriseItem> list;
    /**
     * Download URL of the item last passed to downloadResource. The dialog listeners read this
     * field at click time rather than a captured copy.
     */
    String publishUrl = "";

    /**
     * Chooses between opening a local copy and offering a download for the item at position. If
     * the item's lastTime equals its currentTime, it is opened directly. Otherwise, or when a
     * ContentException is thrown inside the try, a confirm dialog offers the download.
     */
    public void downloadResource(final int position) {
        String exeriseItemId = "";
        //检查网络状态
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is captured now and used later, when the user confirms. It therefore
        // reflects the moment the dialog opened.
        final NetworkInfo info = cm.getActiveNetworkInfo();
        try {
            exeriseItemId = list.get(position).getExeriseItemId();
            publishUrl = list.get(position).getPublishUrl();
            long lastTime = list.get(position).getLastTime();
            long currentTime = list.get(position).getCurrentTime();
            // The return value is discarded; only a ContentException from this lookup matters, and
            // it sends the flow to the download dialog in the catch block.
            XiuLianEntityDao.getXiuLianEntity(exeriseItemId);

            if (lastTime == currentTime) {
                loadLocalResource(position);
            } else {
                final String finalExeriseItemId = exeriseItemId;
                dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog, R.layout.simulation_dialog_more_exersize, new SimulationDialogMoreExersize.SimulationDialogListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_cancel:
                                if (dialogMoreExersize.isShowing()) {
                                    dialogMoreExersize.dismiss();
                                }
                                break;
                            case R.id.btn_download:
                                if (dialogMoreExersize.isShowing()) {
                                    dialogMoreExersize.dismiss();
                                }
                                wifiAndDownload(info, false, publishUrl, position, finalExeriseItemId, list.get(position).getExeriseItemId());
                                break;
                        }
                    }
                });
                dialogMoreExersize.show();
                dialogMoreExersize.setCancelable(false);
            }
        } catch (ContentException e2) {
            final String finalExeriseItemId = exeriseItemId;
            dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog, R.layout.simulation_dialog_more_exersize, new SimulationDialogMoreExersize.SimulationDialogListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.btn_cancel:
                            if (dialogMoreExersize.isShowing()) {
                                dialogMoreExersize.dismiss();
                            }
                            break;
                        case R.id.btn_download:
                            if (dialogMoreExersize.isShowing()) {
                                dialogMoreExersize.dismiss();
                            }
                            wifiAndDownload(info, false, publishUrl, position, finalExeriseItemId, list.get(position).getExeriseItemId());
                            break;
                    }
                }
            });
            dialogMoreExersize.show();
            dialogMoreExersize.setCancelable(false);
        }
    }

    /**
     * Downloads at once on Wi-Fi, asks about data charges first on any other connected network,
     * and shows only a toast with no connection. The Wi-Fi path saves under exeriseItemId and the
     * confirmed path under exeriseItemId2; both callers derive these from the item at position.
     */
    private void wifiAndDownload(NetworkInfo info, boolean b, final String publishUrl, final int position, final String exeriseItemId, final String exeriseItemId2) {
        if (info != null && info.isConnected()) {
            boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            if (isWifi) {
                downloadZip(publishUrl, position, exeriseItemId);
            } else {
                new AlertDialog.Builder(context)
                        .setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadZip(publishUrl, position, exeriseItemId2);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } else {
            ToastUtil.makeText(context, "已进入无网络次元，请稍后再试！");
        }
    }

    /**
     * Finishes the current activity and starts a new ExeriseDetailActivity for the item at
     * position, carrying function, read type, section title, user and class code. The finished
     * activity object still serves as the Context for building and starting the intent.
     */
    private void loadLocalResource(int position) {
        context.finish();
        Intent intent = new Intent(context, ExeriseDetailActivity.class);
        intent.putExtra("EXAM_ID", list.get(position).getExeriseItemId());
        intent.putExtra("FUNCTION_ID", context.getFunctionId());
        intent.putExtra("READ_TYPE", uiType);
        intent.putExtra("CLICK_ITEM_POSITION", position);
        intent.putExtra("SECTION_NAME", context.title);
        intent.putExtra("userId", list.get(position).getUserId());
        intent.putExtra("FUNCTION_CLASS_CODE", siOrLiu);
        context.startActivity(intent);
    }

    /**
     * Only builds the dialog into dialogMoreExersize; it is not shown here, and both of its
     * buttons just dismiss it.
     */
    public void showDialogMoreExersize() {
        dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog, R.layout.simulation_dialog_more_exersize, new SimulationDialogMoreExersize.SimulationDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        if (dialogMoreExersize.isShowing()) {
                            dialogMoreExersize.dismiss();
                        }
                        break;
                    case R.id.btn_download:
                        if (dialogMoreExersize.isShowing()) {
                            dialogMoreExersize.dismiss();
                        }
                        break;
                }
            }
        });
    }

    CustomDialog dialog;

    /**
     * Saves the zip as downloadDir/<exeriseItemId>.zip, the path testParseData looks for.
     * showDialog runs first so that the callbacks below find dialog non-null.
     */
    private void downloadZip(final String zipUrl, final int position, final String exeriseItemId) {
        String FilePathName = SDCardUtil.getInstance().getDownloadDir() + File.separator
                + exeriseItemId + ".zip";
        showDialog(position);
        HttpUtils httpUtil = new HttpUtils();
        // Both the socket timeout and the connection timeout are set to 1000.
        httpUtil.configSoTimeout(1000);
        httpUtil.configTimeout(1000);
        httpUtil.download(zipUrl,
                FilePathName, true, new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // loadSuccess is cleared at start, so the progress dialog's buttons cannot
                        // open the item until parsing finishes.
                        loadSuccess = false;
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        // Unzipping and parsing run on a new thread. Each outcome is posted back
                        // through the UiUtils handler, where dialog and loadSuccess are updated.
                        new Thread() {
                            public void run() {
                                try {
                                    // Parses using the id of the list item at position, which
                                    // names the same zip that was just saved.
                                    testParseData(list.get(position).getExeriseItemId());
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.successLoadingAnimation();
                                            dialog.setCancelable(false);
                                            // Only from now on can a tap on the animation or the
                                            // retry button open the item through
                                            // loadLocalResource.
                                            loadSuccess = true;
                                            Toast.makeText(context, "下载成功了", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                } catch (final ZipNotFoundException e1) {
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.failureLoadingAnimation();
                                            Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (final Exception e1) {
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.failureLoadingAnimation();
                                            Toast.makeText(context, e1.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e1.printStackTrace();
                                }

                            }
                        }.start();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        arg0.printStackTrace();
                        ToastUtil.makeTextLong(context, "资源包下载失败");
                        // Unlike onSuccess, this updates the dialog directly. loadSuccess stays
                        // false, so a retry runs downloadResource again.
                        dialog.failureLoadingAnimation();
                        loadSuccess = false;
                    }
                });
    }

    /**
     * Builds the progress dialog for the item at position. The animation image opens the item only
     * after a successful load, and cancel just closes the dialog. Retry opens the item when it has
     * loaded and otherwise restarts the flow through downloadResource, which may show its confirm
     * dialog again.
     */
    public void showDialog(final int position) {
        dialog = new CustomDialog(context, R.style.customDialog, R.layout.customdialog, new CustomDialog.CustomDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.animation_iv:
                        if (loadSuccess) {
                            loadLocalResource(position);
                            dialog.dismiss();
                        }
                        break;
                    case R.id.load_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.load_again:
                        if (loadSuccess) {
                            loadLocalResource(position);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            downloadResource(position);
                        }
                        break;
                }
            }
        });
        dialog.setCancelable(false);
    }

    /**
     * Set true only after the zip has been parsed; the dialog buttons read it to choose between
     * opening the item and retrying.
     */
    boolean loadSuccess;

    /**
     * Unzips the downloaded package into the zip dir and parses the folder named after examItemId.
     * The zip is deleted only after parsing returns; if unzipping or parsing throws, the file
     * stays and the exception goes to the caller.
     */
    public void testParseData(String examItemId) throws Exception {
        String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator
                + examItemId + ".zip";
        File sourceFile = new File(sourceFileDir);
        // A missing file or a directory at that path raises ZipNotFoundException before any
        // unzipping.
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            throw new ZipNotFoundException("资源包未找到");
        }
        ZipUtil.unZipFiles1(sourceFileDir, SDCardUtil.getInstance()
                .getZipDir());
        GeneralUtils.parseXiuLianExamZip(
                SDCardUtil.getInstance().getZipDir()
                        + File.separator + examItemId, examItemId);
        sourceFile.delete();
    }

    long currentTime;

    /**
     * Holds the sentence text view and the score view of one list row.
     */
    class ScoreResultViewHolder extends RecyclerView.ViewHolder {
        TextView trans_ar_text;
        TextView trans_ar_score;

        public ScoreResultViewHolder(View itemView) {
            super(itemView);
            trans_ar_text = (TextView) itemView.findViewById(R.id.trans_ar_text);
            trans_ar_score = (TextView) itemView.findViewById(R.id.trans_ar_score);
        }
    }

    /**
     * Binds one row per entry of scoreEntityList, reading the outer field directly. The list must
     * therefore be non-null whenever the RecyclerView lays out.
     */
    class ScoreResultRecylerViewAdapter extends RecyclerView.Adapter<ScoreResultViewHolder> {

        @Override
        public ScoreResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScoreResultViewHolder(View.inflate(context, R.layout.item_trans_list_item, null));
        }

        @Override
        public void onBindViewHolder(ScoreResultViewHolder holder, int position) {
            String originSentence = null;
            SpannableStringBuilder colorfulText;
            try {
                originSentence = scoreEntityList.get(position).getSentence();
                System.out.println("TrainsLuyinResultScorePager parseDuanluo originSentence........." + originSentence);
                // Word scores come from the sentence entity, and changeColor turns them into
                // colored text. The row falls back to the plain sentence when changeColor returns
                // null or when JSON parsing throws.
                ArrayList<WordsBean> wordsArrayList = GeneralUtils.processWordsScore(scoreEntityList.get(position));
                System.out.println("TrainsLuyinResultScorePager parseDuanluo wordsArrayList........." + wordsArrayList.toString());
                colorfulText = GeneralUtils.changeColor(originSentence, wordsArrayList);
                if (colorfulText != null) {
                    holder.trans_ar_text.setText(colorfulText);
                } else {
                    holder.trans_ar_text.setText(originSentence);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.trans_ar_text.setText(scoreEntityList.get(position).getSentence());
            }

            // Uses the same bands as the total score: below 50 the low badge without text, below
            // 80 the middle badge, otherwise the top one. A sentence scoring 82 shows "82" on the
            // top badge.
            if (scoreEntityList.get(position).getScore() < 50) {
                holder.trans_ar_score.setBackgroundResource(R.drawable.deifen3);
                holder.trans_ar_score.setText("");
            } else if (scoreEntityList.get(position).getScore() < 80) {
                holder.trans_ar_score.setBackgroundResource(R.drawable.shizhanfen1);
                holder.trans_ar_score.setText("" + scoreEntityList.get(position).getScore());
            } else {
                holder.trans_ar_score.setBackgroundResource(R.drawable.shizhanfen);
                holder.trans_ar_score.setText("" + scoreEntityList.get(position).getScore());
            }
        }

        @Override
        public int getItemCount() {
            // The row count always follows the current scoreEntityList.
            return scoreEntityList.size();
        }
    }

}
