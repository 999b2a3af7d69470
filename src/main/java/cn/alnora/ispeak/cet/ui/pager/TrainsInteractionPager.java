package cn.alnora.ispeak.cet.ui.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.dao.ScoreEntityDao;
import cn.alnora.ispeak.cet.modle.dao.TrainsEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialog;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseTrainsPager;
import cn.alnora.ispeak.cet.ui.view.RollRcView;
import cn.alnora.ispeak.cet.util.GetVolumeUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrainsInteractionPager extends BaseTrainsPager {
    /**
     * Shared pager; getIntroducePager replaces it whenever it is asked for a different activity.
     * getInstance may return null until the first call.
     */
    static TrainsInteractionPager instance;

    private View contentView;

    /**
     * Held as ExeriseDetailActivity because finish, requestPermission, alertFileNotExistDialog and
     * informationPresenter are all reached through it.
     */
    private ExeriseDetailActivity context;

    //角色
    private LinearLayout ll_role;
    private ImageView iv_role_a;
    private ImageView iv_role_b;
    //内容
    private LinearLayout ll_interaction_list;
    private RollRcView rc_interaction_list;
    //录音
    private TextView tv_luyin;
    private Button btn_luyin;
    //底部
    private TextView btn_interaction_out;
    private TextView btn_interaction_again;

     private RcViewAdapter rcViewAdapter;
     private  TrainsEntity trainsEntity;
    //对话结果网络提交的习题ID;
    private String exeriseItemId;
    //角色A还是角色B,默认点击角色A
    private boolean isRoleA = true;
    /**
     * True means the next mic press starts a recording; false means the press stops the running
     * one. onRecordStart clears it, and each advance to a new line sets it again.
     */
    private boolean isLuyinFlag = true;
    /**
     * Set when playback or recording is cut short from outside (the again button, stopPlayVoice,
     * stopLuYin). The next onEnd or onRecordStop then resets currPosition to 0 instead of
     * advancing, and clears the flag.
     */
    boolean isLijiTingzhi = false;

    /**
     * Read only by hasStopLuyin and hasStartLuyin. The recording callbacks set 2 and 3, and
     * setTrainsEntity and initState put it back to 0.
     */
    int luyinState = 0;//0尚未开始,1准备中,2正在录音,3录音已结束

    public List<String> getLuyinTrainIdList() {
        return luyinTrainIdList;
    }

    public void setLuyinTrainIdList(List<String> luyinTrainIdList) {
        this.luyinTrainIdList = luyinTrainIdList;
    }

    //提交结果时要传递的list
    private List<String> luyinTrainIdList;
    /**
     * Wall-clock time from onRecordStart; onRecording subtracts it from the current time to detect
     * the per-line time limit.
     */
    private long meStartTime;
    //再来一次对话框
    private SimulationDialog dialog;
    //是否需要上交答案;
    private boolean isNeedToRestultFlag = true;
    /**
     * Gate for the mic button: true only when it is the user's turn to speak. It is false while
     * the other role's audio plays and after a recording stops, until the next playback finishes.
     */
    private boolean isLuYin = true;
    private boolean isOverTime = false;
    //当前开始条目
    private int currPosition = 0;

    /**
     * Kept as a field so MoveToPosition can ask it for the visible item range.
     */
    private  LinearLayoutManager lin;

    //线程通信的what
    private static final int UPDATEUI = 0;

    /**
     * Reused for each upload: onRecordEnd clears it and adds the one recording file before
     * submitting.
     */
    List<File> fileList = new ArrayList<>();
    private TrainExeriseDetailFragment trainExeriseDetailFragment;
    /**
     * Created without an explicit Looper, so it runs on the thread that built the pager. Callbacks
     * send UPDATEUI here so the highlight, the refresh and the scroll all happen in that order on
     * one thread. Example: with currPosition 3, row 3 becomes large, every row rebinds, and the
     * list scrolls so row 3 shows.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEUI:
                    rcViewAdapter.setFirstViewItemLarge(currPosition);
                    rcViewAdapter.notifyDataSetChanged();
                    MoveToPosition(lin,rc_interaction_list, currPosition);
                    break;
            }
        }
    };
    /**
     * The adapter reads this field directly, so after replacing or clearing it,
     * notifyDataSetChanged is enough to redraw.
     */
    private List<TrainsEntity>  trainsEntities;

    /**
     * Private, as is the other constructor, so getIntroducePager is the only way to build a pager.
     */
    private TrainsInteractionPager() {
    }

    /**
     * Views are inflated right away, so fields such as tv_luyin exist before setTrainsEntity
     * touches them.
     */
    private TrainsInteractionPager(BaseActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

    /**
     * Single shared pager; a call from a different activity builds a new pager, so views built in
     * initView are tied to the current activity's context.
     */
    public static TrainsInteractionPager getIntroducePager(FragmentActivity context) {
        if (instance == null || instance.context != context) {
            synchronized (TrainsInteractionPager.class) {
                if (instance == null || instance.context != context) {
                    // The cast requires the FragmentActivity to be an ExeriseDetailActivity; any
                    // other activity fails with ClassCastException here.
                    instance = new TrainsInteractionPager((ExeriseDetailActivity) context);
                }
            }
        }
        return instance;
    }

    @Override
    public void initView() {
        // Inflates the layout and passes this pager as the click listener for all five buttons,
        // which route to onClick by view id.
        contentView = View.inflate(context, R.layout.item_trans_interaction, null);
        ll_role = (LinearLayout) contentView.findViewById(R.id.ll_role);
        iv_role_a = (ImageView) contentView.findViewById(R.id.iv_role_a);
        iv_role_b = (ImageView) contentView.findViewById(R.id.iv_role_b);
        ll_interaction_list = (LinearLayout) contentView.findViewById(R.id.ll_interaction_list);
        rc_interaction_list = (RollRcView) contentView.findViewById(R.id.rc_interaction_list);
        // A vertical list so that scrolling to a line moves it toward the top, as MoveToPosition
        // expects.
        lin = new LinearLayoutManager(context);
        lin.setOrientation(LinearLayoutManager.VERTICAL);
        rc_interaction_list.setLayoutManager(lin);
        tv_luyin = (TextView) contentView.findViewById(R.id.tv_luyin);
        btn_luyin = (Button) contentView.findViewById(R.id.btn_luyin);
        btn_interaction_out = (TextView) contentView.findViewById(R.id.btn_interaction_out);
        btn_interaction_again = (TextView) contentView.findViewById(R.id.btn_interaction_again);

        iv_role_a.setOnClickListener(this);
        iv_role_b.setOnClickListener(this);
        btn_luyin.setOnClickListener(this);
        btn_interaction_out.setOnClickListener(this);
        btn_interaction_again.setOnClickListener(this);
        // On a freshly built pager both lists are still null, so these create empty lists; the
        // list then shows no rows until setTrainsEntity loads lines.
        if (luyinTrainIdList == null) {
            luyinTrainIdList = new ArrayList<>();
        } else {
            luyinTrainIdList.clear();
        }
        if (trainsEntities == null) {
            trainsEntities = new ArrayList<>();
        } else {
            trainsEntities.clear();
        }

        // The adapter starts with row 0 highlighted, matching currPosition's initial value.
        if (rcViewAdapter == null) {
            rcViewAdapter = new RcViewAdapter(context);
            rcViewAdapter.setFirstViewItemLarge(0);
            rc_interaction_list.setAdapter(rcViewAdapter);
        } else {
            rcViewAdapter.setFirstViewItemLarge(0);
            rcViewAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onClick(View v) {
        // Each branch changes the shared flags before starting audio, because the callbacks
        // started here read those flags to decide the next step.
        switch (v.getId()) {
            case R.id.btn_luyin://录音
                // A press while isLuYin is false falls through, so the user cannot record during
                // the other role's playback.
                if (isLuYin) {
                    if (isLuyinFlag) {
                        //录音
                        setLuYin(currPosition);
                    }else{
                        //停止
                        ChiVoice.getInstance().stop();
                        btn_luyin.setBackgroundResource(R.drawable.yuyin);
                        if (currPosition < trainsEntities.size() - 1) {
                            isLuyinFlag = true;
                            currPosition++;
                            Message msg = Message.obtain();
                            msg.what = UPDATEUI;
                            handler.sendMessage(msg);
                            setBoFang(currPosition);
                        } else {

                            //进行交卷;
                            getTrainExeriseDetailFragment().visiableResultView();

                        }
                    }
                }
                break;
            case R.id.btn_interaction_out://退出
				// Stops playback and recording first so no callback runs against the finished
				// activity's views.
				if (MediaPlayVoice.getInstance().isHasStart()) {
					MediaPlayVoice.getInstance().stop();
				}
				if(ChiVoice.getInstance().isLuyinDoing()){
					ChiVoice.getInstance().stop();
				}
				context.finish();
                break;
            case R.id.btn_interaction_again://再来一次
                isLijiTingzhi = MediaPlayVoice.getInstance().isHasStart() || ChiVoice.getInstance().isLuyinDoing();
                if (MediaPlayVoice.getInstance().isHasStart()) {
                    MediaPlayVoice.getInstance().stop();
                }
                if (ChiVoice.getInstance().isLuyinDoing()) {
					btn_luyin.setBackgroundResource(R.drawable.yuyin);
                    ChiVoice.getInstance().stop();
                }
                //弹出对话框
                dialog = new SimulationDialog(context, R.style.simulationDialog, R.layout.item_trans_group_interaction_dialog, new SimulationDialog.SimulationDialogListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_download:
                                //把luyinTrainIdList 置为空
                                if (luyinTrainIdList == null) {
                                    luyinTrainIdList = new ArrayList<>();
                                } else {
                                    luyinTrainIdList.clear();
                                }
                                if (isRoleA) {
                                    //从 currPosition 开始
                                    isLuYin=true;
                                    isLuyinFlag = true;
                                } else {
                                    isLuYin=false;
                                    //表示当前是角色B
                                    setBoFang(currPosition);
                                }
                                dialog.dismiss();
                                break;
                            case R.id.btn_cancel://取消
                                //把luyinTrainIdList 置为空
                                if (luyinTrainIdList == null) {
                                    luyinTrainIdList = new ArrayList<>();
                                } else {
                                    luyinTrainIdList.clear();
                                }
                                if (isRoleA) {
                                    //切换为角色B
                                    isLuYin=false;
                                    isRoleA = false;
                                    setBoFang(currPosition);
                                } else {
                                    //切换为角色A
                                    isLuYin=true;
                                    isLuyinFlag=true;
                                    isRoleA = true;
                                }
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Not cancelable, so one of the two buttons must be pressed and the role state is
                // always set before the dialog closes.
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.iv_role_a:
                isRoleA =true;
                ll_interaction_list.setVisibility(View.VISIBLE);
                ll_role.setVisibility(View.GONE);
                isLuYin = true;
                currPosition = 0;
                MoveToPosition(lin,rc_interaction_list, currPosition);
                break;
            case R.id.iv_role_b:
                isRoleA =false;
                ll_interaction_list.setVisibility(View.VISIBLE);
                ll_role.setVisibility(View.GONE);
                //表示点击的是角色B;
                isLuYin = false;
                currPosition = 0;
                setBoFang(currPosition);
                break;
        }
    }

    private  void  setBoFang(int position){

        try {
            // getMp3Souce gives the audio path for this line. Only onEnd drives the flow; the
            // other listener methods do nothing here.
            MediaPlayVoice.getInstance().start(context, position, trainsEntities.get(position).getMp3Souce(), new VoiceBofangListener() {
                @Override
                public void onStart(long duration) {
                }

                @Override
                public void onEnd() {
                    if (isLijiTingzhi) {
                        isLijiTingzhi = false;
                        //从头开始
                        currPosition = 0;
                        Message msg = Message.obtain();
                        msg.what = UPDATEUI;
                        handler.sendMessage(msg);
                    } else {
                        // The advance runs through UiUtils' handler, so the index change and the
                        // flag updates happen there rather than in the player's callback.
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (currPosition < trainsEntities.size() - 1) {

                                    currPosition++;
                                    isLuYin = true;
                                    isLuyinFlag = true;
                                    Message msg = Message.obtain();
                                    msg.what = UPDATEUI;
                                    handler.sendMessage(msg);
                                } else {
                                    //进行交卷;
                                    getTrainExeriseDetailFragment().visiableResultView();
                                }
                            }
                        });


                    }
                }

                @Override
                public void onBofang(long currentPosition, long cacheDuration) {
                }

                @Override
                public void onRestart() {
                }

                @Override
                public void onPause(long pauseTime) {
                }
            });
        } catch (ContentException e) {
            e.printStackTrace();
            // A ContentException carrying the damaged-package message leads to the activity's
            // re-download dialog; any other failure only shows a toast.
            if ("资源包已经损坏,请重新下载!".equals(e.getErrorContent())) {
                context.alertFileNotExistDialog("资源包已经损坏,请重新下载!");
            } else {
                ToastUtil.makeText(context, "音频播放失败!");
            }
        }
    }

    /**
     * Asks for RECORD_AUDIO with request code 100, then records the current line and has ChiVoice
     * score it. The recording uses currPosition at the moment permission is granted. The position
     * argument is used only as the index sent with the score upload.
     */
    private  void  setLuYin(int position){
        context.requestPermission(100, "android.permission.RECORD_AUDIO", new Runnable() {
                @Override
                public void run() {
                    // Named by the current milliseconds, so each take gets its own file in the
                    // record directory.
                    String recordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                    try {
                        ChiVoice.getInstance().start(recordPath, trainsEntities.get(currPosition).getTrainContent(), new VoiceCallBack() {
                            @Override
                            public void onRecordStart(long startTankTime) {
                                // Recording has begun. The old score for this user and line is
                                // deleted, and the line id is added to the list used when results
                                // are submitted. A line recorded twice therefore appears twice in
                                // that list.
                                luyinState = 2;
                                isLuyinFlag = false;
                                //删掉旧的评分
                                ScoreEntityDao.deleteScoreEntityBy(userId, trainsEntities.get(currPosition).getTrainsEntityId());
                                luyinTrainIdList.add(trainsEntities.get(currPosition).getTrainsEntityId());
                                meStartTime = startTankTime;
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_luyin.setText("点击话筒,结束录音!");
                                        btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                    }
                                });

                            }

                            @Override
                            public void onRecording(double volume) {
                                //录音超时则自动停止
                                if (System.currentTimeMillis() - meStartTime > trainsEntities.get(currPosition).getFloatValue()) {
                                    ChiVoice.getInstance().stop();
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                            if (currPosition < trainsEntities.size() - 1) {
                                                    currPosition++;
                                                Message msg = Message.obtain();
                                                msg.what = UPDATEUI;
                                                handler.sendMessage(msg);
                                                //播放
                                                setBoFang(currPosition);
                                            } else {

                                                //进行交卷;
                                                getTrainExeriseDetailFragment().visiableResultView();

                                            }
                                        }
                                    });
                                } else {
                                    // Below the limit, each volume reading only updates the mic
                                    // icon level, on the UI handler.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            processVolume(volume, btn_luyin);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRecordEnd(ScoreEntity scoreEntity) {
                                // Called with the score. The single recording file and the score
                                // as JSON are sent to the activity's presenter, together with the
                                // exercise item id, the number 1 and the line index. A failed
                                // submit is only logged.
                                File file = new File(scoreEntity.getMyRecordMp3());
                                fileList.clear();
                                fileList.add(file);
                                Gson gosn = new Gson();
                                String scoreJson = gosn.toJson(scoreEntity);
                                try {
                                    context.informationPresenter.addScoreResult(exeriseItemId, 1, fileList, scoreJson, position);
                                } catch (ContentException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRecordStop(long stopTankTime) {
                                // After any stop the mic stays locked (isLuYin false) until the
                                // next playback ends. The advance itself happens in the caller
                                // that stopped the recording: the button branch or the timeout
                                // branch.
                                luyinState = 3;
                                isLuYin = false;
                                isLuyinFlag = false;
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_luyin.setText("点击话筒,开始录音!");
                                        btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                    }
                                });
                                if (isLijiTingzhi) {
                                    isLijiTingzhi = false;
                                    //从头开始
                                    currPosition = 0;
                                    Message msg = Message.obtain();
                                    msg.what = UPDATEUI;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onRecordError(String errorContent) {
                                // Scoring failed: the user is told, and the dialogue still moves
                                // to the next line and plays it, just as after a normal stop.
                                luyinState = 3;
                                isLuYin = false;
                                isLuyinFlag = false;
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.makeText(UiUtils.getInstance().getContext(), "评分失败," + errorContent);
                                        tv_luyin.setText("录音没有得分？你的设备没有联网哦!");
                                        btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                        //继续
                                        if (currPosition < trainsEntities.size() - 1) {
                                            currPosition++;
                                            Message msg = Message.obtain();
                                            msg.what = UPDATEUI;
                                            handler.sendMessage(msg);
                                            setBoFang(currPosition);
                                        } else {
                                            //进行交卷;
                                            getTrainExeriseDetailFragment().visiableResultView();
                                        }
                                    }
                                });
                            }
                        }, 1, trainsEntities.get(currPosition).getTrainsEntityId());
                    } catch (ContentException e) {
                        e.printStackTrace();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ToastUtil.makeText(context, "请查看录音权限!");
                }
            });
    }

    /**
     * Brings item n to the top when possible. If n is above the visible range or below it,
     * scrollToPosition just brings it on screen. If n is already visible, the list scrolls by that
     * child's top offset so it lines up at the top. Example: first 3, last 6, n 5 uses child index
     * 2.
     */
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {

        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Returns the view inflated in initView; the owner adds it to the screen.
     */
    @Override
    public View getContentView() {
        return contentView;
    }

    public ExeriseDetailActivity getContext() {
        return context;
    }

    public void setContext(ExeriseDetailActivity context) {
        this.context = context;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public static TrainsInteractionPager getInstance() {
        return instance;
    }

    public static void setInstance(TrainsInteractionPager instance) {
        TrainsInteractionPager.instance = instance;
    }

    public TrainsEntity getTrainsEntity() {
        return trainsEntity;
    }

    /**
     * Loads the lines for an exercise and resets the recording flags and the prompt text. It needs
     * initView to have run, and must come before initState, which reloads using the stored
     * trainsEntity. It leaves currPosition and the role choice alone; initState resets those.
     */
    @Override
    public void setTrainsEntity(TrainsEntity trainsEntity, String userId) {
        this.exeriseItemId = trainsEntity.getExeriseItemId();
        this.isLijiTingzhi=false;
        this.isLuyinFlag = true;
        this.userId=userId;
        this.luyinState =0;
        tv_luyin.setText("点击话筒,开始录音!");

        //获取接口给定的值,
          this.trainsEntity = trainsEntity;
        try {
            // The field now points at the DAO's list, and the adapter sees it because it reads the
            // field on each call.
            trainsEntities = TrainsEntityDao.getTransEntityList(trainsEntity.getExeriseItemId());
            if (rcViewAdapter == null) {
                rcViewAdapter = new RcViewAdapter(context);
                rcViewAdapter.setFirstViewItemLarge(0);
                rc_interaction_list.setAdapter(rcViewAdapter);
            } else {
                rcViewAdapter.setFirstViewItemLarge(0);
                rcViewAdapter.notifyDataSetChanged();
            }

        } catch (ContentException e) {
            //数据显示失败,请退出重新
            ToastUtil.makeText(context, "无训练数据");
            e.printStackTrace();
            // If loading fails, the previous exercise's lines are cleared so the list does not
            // show stale rows.
            if(trainsEntities!=null){
                trainsEntities.clear();
                if (rcViewAdapter == null) {
                    rcViewAdapter = new RcViewAdapter(context);
                    rcViewAdapter.setFirstViewItemLarge(0);
                    rc_interaction_list.setAdapter(rcViewAdapter);
                } else {
                    rcViewAdapter.setFirstViewItemLarge(0);
                    rcViewAdapter.notifyDataSetChanged();
                }
            }
        }


    }

    /**
     * Every end-of-dialogue path calls visiableResultView on this fragment, so it must be set
     * before the last line is reached.
     */
    public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
        return trainExeriseDetailFragment;
    }

    public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
        this.trainExeriseDetailFragment = trainExeriseDetailFragment;
    }

    /**
     * Only initState assigns this pager's flag (true); the owner reads and writes it through these
     * accessors.
     */
    public boolean isNeedToRestultFlag() {
        return isNeedToRestultFlag;
    }

    public void setNeedToRestultFlag(boolean needToRestultFlag) {
        isNeedToRestultFlag = needToRestultFlag;
    }


    @Override
    public void initState() {
        super.initState();
        this.isLijiTingzhi = false;
        this.isLuyinFlag = true;
        isNeedToRestultFlag = true;
        currPosition = 0;

        this.luyinState =0;
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        if (luyinTrainIdList == null) {
            luyinTrainIdList = new ArrayList<>();
        } else {
            luyinTrainIdList.clear();
        }
        if (trainsEntities == null) {
            trainsEntities = new ArrayList<>();
        } else {
            trainsEntities.clear();
        }
        try {
            trainsEntities = TrainsEntityDao.getTransEntityList(trainsEntity.getExeriseItemId());
            if (rcViewAdapter == null) {
                rcViewAdapter = new RcViewAdapter(context);
                rcViewAdapter.setFirstViewItemLarge(0);
                rc_interaction_list.setAdapter(rcViewAdapter);
            } else {
                rcViewAdapter.setFirstViewItemLarge(0);
                rcViewAdapter.notifyDataSetChanged();
            }
            MoveToPosition(lin, rc_interaction_list, currPosition);

        } catch (ContentException e) {
            //数据显示失败,请退出重新
            ToastUtil.makeText(context, "无训练数据");
            e.printStackTrace();
            if(trainsEntities!=null){
                trainsEntities.clear();
                if (rcViewAdapter == null) {
                    rcViewAdapter = new RcViewAdapter(context);
                    rc_interaction_list.setAdapter(rcViewAdapter);
                } else {
                    rcViewAdapter.notifyDataSetChanged();
                }
            }
        }
        // INVISIBLE rather than GONE keeps the list's layout size while the role chooser is shown.
        ll_interaction_list.setVisibility(View.INVISIBLE);
        ll_role.setVisibility(View.VISIBLE);
    }


    public void stopPlayVoice() {
        isLijiTingzhi = true;
        MediaPlayVoice.getInstance().stop();
        btn_luyin.setBackgroundResource(R.drawable.yuyin);
        if(isRoleA){
            isLuYin =true;
        }else{
        //播放角色B的
            isLuYin =false;
            setBoFang(currPosition);
        }
    }
    @Override
    public boolean hasPlayComplete() {
       return MediaPlayVoice.getInstance().getMediaPlayerState()==3;
    }

    /**
     * Pauses only the shared player; currPosition and the flags stay as they are, so resumePlay
     * continues the same line.
     */
    public void pausePlayVoice() {
        MediaPlayVoice.getInstance().pause();
    }

    @Override
    public void resumePlay() {
        super.resumePlay();
        MediaPlayVoice.getInstance().resumePlay();
    }
public  int getVoiceState(){
    return MediaPlayVoice.getInstance().getMediaPlayerState();

}
    @Override
    public boolean hasStopLuyin() {
        // Uses the states in luyinState's comment: not started (0) or finished (3) both count as
        // stopped.
        return luyinState == 3 || luyinState == 0;
    }

    @Override
    public boolean hasStartLuyin() {
        return luyinState == 1 || luyinState == 2;
    }

    @Override
    public void stopLuYin(boolean needToResultFlag) {
        this.isLijiTingzhi = true;
        ChiVoice.getInstance().stop();
    }

    //音量减去26后对应话筒图标的等级
    private void processVolume(double volumeValue, Button btn) {
        GetVolumeUtil.setVolume(volumeValue);
        int tempVolume = (int) (volumeValue - 26);
        switch (tempVolume) {
            case 0:
                btn.setBackgroundResource(R.drawable.yuyin1);
                break;
            case 1:
                btn.setBackgroundResource(R.drawable.yuyin2);
                break;
            case 2:
                btn.setBackgroundResource(R.drawable.yuyin3);
                break;
            case 3:
                btn.setBackgroundResource(R.drawable.yuyin4);
                break;
            case 4:
                btn.setBackgroundResource(R.drawable.yuyin5);
                break;
            case 5:
                btn.setBackgroundResource(R.drawable.yuyin6);
                break;
            case 6:
                btn.setBackgroundResource(R.drawable.yuyin7);
                break;
            case 7:
                btn.setBackgroundResource(R.drawable.yuyin8);
                break;
            case 8:
                btn.setBackgroundResource(R.drawable.yuyin9);
                break;
            case 9:
                btn.setBackgroundResource(R.drawable.yuyin10);
                break;
            case 10:
                btn.setBackgroundResource(R.drawable.yuyin11);
                break;
        }
    }

    /**
     * Shows each line in a left or right bubble by parity, with a large and a small form of each.
     * Only the row equal to mFirstPosition shows its large form.
     */
    class RcViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_LEFT = 0;
        private static final int TYPE_RIGHT = 1;

        private int mFirstPosition;
        Context mContext;

        public RcViewAdapter(Context context) {
            this.mContext = context;
        }

        // 1.定义两种样式 0为左侧 1为右侧
        @Override
        public int getItemViewType(int position) {
            // Even positions (0, 2, …) are left and odd ones right; for example, position 1 gives
            // (1+1)%2 == 0, so it is right.
            if ((position + 1) % 2 == 0) {
                return TYPE_RIGHT;
            } else {
                return TYPE_LEFT;
            }
        }

        // 2.创建ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_LEFT) {
                return new ViewHolderLeft(LayoutInflater.from(mContext).inflate(R.layout.item_trans_group_interaction_left, null));
            } else {
                return new ViewHolderRight(LayoutInflater.from(mContext).inflate(R.layout.item_trans_group_interaction_right, null));
            }
        }

        // 3.onBindViewHolder（绑定view,数据）
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Uses the same parity test as getItemViewType, so the cast matches the holder type
            // created for that row.
            if ((position + 1) % 2 == 0) {
                ViewHolderRight myViewHolderRight = (ViewHolderRight) holder;
                myViewHolderRight.setData(position);
                // Both texts get the line content; setData decides which of the two containers is
                // visible.
                myViewHolderRight.tv_right_large.setText(trainsEntities.get(position).getTrainContent());
                myViewHolderRight.tv_right_small.setText(trainsEntities.get(position).getTrainContent());
            } else {
                ViewHolderLeft myViewHolderLeft = (ViewHolderLeft) holder;
                myViewHolderLeft.setData(position);
                myViewHolderLeft.tv_left_large.setText(trainsEntities.get(position).getTrainContent());
                myViewHolderLeft.tv_left_small.setText(trainsEntities.get(position).getTrainContent());
            }
        }

        // 设置放大显示的条目
        public void setFirstViewItemLarge(int firstPosition) {
            // Only stores the index; callers must notify the adapter for rows to rebind.
            mFirstPosition = firstPosition;
        }

        @Override
        public int getItemCount() {
            // Counts the outer pager's current list, so the row count follows every reload of
            // trainsEntities.
            return trainsEntities.size();
        }


        class ViewHolderRight extends RecyclerView.ViewHolder {
            RelativeLayout rl_right_large;
            RelativeLayout rl_right_small;
            TextView tv_right_large;
            TextView tv_right_small;

            public ViewHolderRight(View inflate) {
                super(inflate);
                rl_right_large = (RelativeLayout) inflate.findViewById(R.id.rl_right_large);
                rl_right_small = (RelativeLayout) inflate.findViewById(R.id.rl_right_small);
                tv_right_large = (TextView) inflate.findViewById(R.id.tv_right_large);
                tv_right_small = (TextView) inflate.findViewById(R.id.tv_right_small);
            }

            /**
             * Highlighted row: the large container shows and the small one is GONE; every other
             * row shows the reverse.
             */
            public void setData(int position) {
                if (mFirstPosition == position) {
                    rl_right_large.setVisibility(View.VISIBLE);
                    rl_right_small.setVisibility(View.GONE);
                } else {
                    rl_right_large.setVisibility(View.GONE);
                    rl_right_small.setVisibility(View.VISIBLE);
                }
            }
        }

        class ViewHolderLeft extends RecyclerView.ViewHolder {
            LinearLayout ll_left_large;
            LinearLayout ll_left_small;
            TextView tv_left_large;
            TextView tv_left_small;

            public ViewHolderLeft(View inflate) {
                super(inflate);
                ll_left_large = (LinearLayout) inflate.findViewById(R.id.ll_left_large);
                ll_left_small = (LinearLayout) inflate.findViewById(R.id.ll_left_small);
                tv_left_large = (TextView) inflate.findViewById(R.id.tv_left_large);
                tv_left_small = (TextView) inflate.findViewById(R.id.tv_left_small);
            }

            /**
             * Same rule as the right-hand holder, applied to the left-side containers.
             */
            public void setData(int position) {
                if (mFirstPosition == position) {
                    ll_left_large.setVisibility(View.VISIBLE);
                    ll_left_small.setVisibility(View.GONE);
                } else {
                    ll_left_large.setVisibility(View.GONE);
                    ll_left_small.setVisibility(View.VISIBLE);
                }
            }
        }
    }


}
