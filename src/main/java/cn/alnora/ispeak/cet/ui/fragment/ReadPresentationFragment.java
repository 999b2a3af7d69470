/*
 * Runs a read-aloud practice screen for one exam item: it loads two sentence lists through
 * RepeatSentenceItemDao and shows either a RecyclerView driven by PresentationRecyclerViewAdapter
 * or a one-sentence panel that walks through zhengduanList. In the panel, MediaPlayVoice plays
 * each sentence's reference MP3 on a circular progress button, and ChiVoice records the learner
 * and returns a score. When scoring finishes or recording fails, the panel moves to the next
 * sentence. Control is shared between onClick and the ChiVoice callbacks through isLuyinFlag,
 * isLuyinError, clickIndex and the hd2 dialog. setUserId and setExamItemId must be called before
 * onStart, and onCreateView must run first, because onStart reads those ids and the inflated
 * views.
 */
package cn.alnora.ispeak.cet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.adapter.read.PresentationRecyclerViewAdapter;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.dao.RepeatSentenceItemDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.ui.view.ButtonCircleProgressBar;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GetVolumeUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class ReadPresentationFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate; initDanJUView only touches the panel and list views when this is true.
     */
    boolean hasCreate;
    /**
     * examItemId keys both DAO queries in getYewuIndex and is handed to the adapter as its
     * practise id. title prefixes the analytics page name in onResume and onPause. siOrLiu is only
     * stored and returned by its accessors.
     */
    String examItemId, siOrLiu, title;
    /**
     * Root view is inflated once and then reused, so a later onCreateView returns the same views
     * with their listeners already attached.
     */
    View fragment_topic;
    private RecyclerView recyclerView;
    PresentationRecyclerViewAdapter presentationRecyclerViewAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Starts true and is set false by getYewuIndex when the type-1 sentence query throws. It
     * chooses the starting mode for the adapter and for initDanJUView.
     */
    boolean isDanjuGendu = true;
    int lastPosition = -1;
    private LinearLayout btn_follow_sentence, btn_follow_paragraph, ll_score;
    private LinearLayout ll_read_presentaion_zhengduan;
    private TextView follow_sentence_text, follow_paragraph_text;
    /**
     * Index into zhengduanList of the sentence that is shown, played and recorded. It is -1 until
     * the panel opens, reset to 0 when the panel is entered, and incremented after each recording
     * ends or fails.
     */
    int clickIndex = -1;
    ButtonCircleProgressBar btn_progress_bofang;
    private TextView sentence_total_num, sentence_curent_num;
    Button btn_luyin, btn_huifang;
    TextView tv_zhengdaun_sentence, tv_wanzhengdu, tv_zhunquedu, tv_liulidu,tv_zhengduan_click_tishi_1;

    private List<RepeatSentenceItem> danjuList;
    private List<RepeatSentenceItem> zhengduanList;
    private String userId;
    ImageView iv_presenter;
    /**
     * A single instance, so removeCallbacks can cancel the hint loop that it reschedules itself
     * into.
     */
    private HintRunnable hintRunnable = new HintRunnable();
    /**
     * Scoring dialog; any showing instance is dismissed before a new one is created, so these
     * paths leave at most one on screen.
     */
    KProgressHUD hd2;
    /**
     * Hidden in onStart when either sentence query fails.
     */
    LinearLayout btn_gendu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCreate = true;
        // ChiVoice is set up here, before any recording can start from onClick.
        ChiVoice.getInstance().init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the playback-started flag, so the first press of the play button starts audio
        // instead of taking the stop branch in onClick.
        MediaPlayVoice.getInstance().setHasStart(false);
        GetVolumeUtil.setNumber(20);
        // Views are looked up and listeners attached only on the first inflation.
        if (fragment_topic == null) {
            fragment_topic = inflater.inflate(R.layout.fragment_read_exerise_presentation_detail, null);
            recyclerView = (RecyclerView) fragment_topic.findViewById(R.id.recylerview);
            //整段跟读
            ll_read_presentaion_zhengduan = (LinearLayout) fragment_topic.findViewById(R.id.ll_read_presentaion_zhengduan);
            btn_gendu = (LinearLayout) fragment_topic.findViewById(R.id.btn_gendu);
            btn_follow_sentence = (LinearLayout) fragment_topic.findViewById(R.id.btn_follow_sentence);
            btn_follow_paragraph = (LinearLayout) fragment_topic.findViewById(R.id.btn_follow_paragraph);
            follow_sentence_text = (TextView) fragment_topic.findViewById(R.id.follow_sentence_text);
            follow_paragraph_text = (TextView) fragment_topic.findViewById(R.id.follow_paragraph_text);
              tv_zhengduan_click_tishi_1= (TextView) fragment_topic.findViewById(R.id.tv_zhengduan_click_tishi_1);
            ll_score = (LinearLayout) fragment_topic.findViewById(R.id.ll_score);
            // The score row, the replay button and the panel all start hidden, so the list area is
            // what shows first.
            ll_score.setVisibility(View.GONE);

            btn_progress_bofang = (ButtonCircleProgressBar) fragment_topic.findViewById(R.id.btn_progress_bofang1);
            btn_progress_bofang.setOnClickListener(this);

            btn_luyin = (Button) fragment_topic.findViewById(R.id.btn_luyin);
            btn_huifang = (Button) fragment_topic.findViewById(R.id.btn_huifang);
            btn_huifang.setVisibility(View.INVISIBLE);

            tv_zhengdaun_sentence = (TextView) fragment_topic.findViewById(R.id.tv_zhengdaun_sentence);
            tv_zhunquedu = (TextView) fragment_topic.findViewById(R.id.tv_zhunquedu);
            tv_liulidu = (TextView) fragment_topic.findViewById(R.id.tv_liulidu);
            tv_wanzhengdu = (TextView) fragment_topic.findViewById(R.id.tv_wanzhengdu);
            sentence_total_num = (TextView) fragment_topic.findViewById(R.id.sentence_total_num);//共几句
            sentence_curent_num = (TextView) fragment_topic.findViewById(R.id.sentence_curent_num);//当前句号

            recyclerView.setVisibility(View.VISIBLE);
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            ll_read_presentaion_zhengduan.setVisibility(View.INVISIBLE);

            // These three buttons and the play button are the only views routed to onClick, and
            // each case there matches one of their ids.
            btn_follow_sentence.setOnClickListener(this);
            btn_follow_paragraph.setOnClickListener(this);
            btn_luyin.setOnClickListener(this);
        }
        return fragment_topic;
    }

    @Override
    public void onStart() {
        super.onStart();
        MediaPlayVoice.getInstance().setHasStart(false);
        // The adapter is built once per fragment instance, so the DAO queries and image check run
        // on the first onStart only.
        if (presentationRecyclerViewAdapter == null) {
            presentationRecyclerViewAdapter = new PresentationRecyclerViewAdapter();
            // Counts how many of the two queries failed, from 0 to 2. For example, if only the
            // type-2 query throws, index is 1 and btn_gendu is hidden.
            int index = getYewuIndex();
            if (index > 0) {
                btn_gendu.setVisibility(View.GONE);
            } else {
                btn_gendu.setVisibility(View.VISIBLE);
            }
            presentationRecyclerViewAdapter.setLinearLayoutManager(linearLayoutManager);
            presentationRecyclerViewAdapter.setUserId(userId);
            presentationRecyclerViewAdapter.setPractiseId(examItemId);
            if (zhengduanList != null) {
            } else if (danjuList != null) {
            }
            iv_presenter = (ImageView) fragment_topic.findViewById(R.id.iv_presenter);
            // The presenter picture comes from the first zhengduan item. The bitmap cache is tried
            // first; on a miss the file itself is checked, and a missing file makes the host
            // activity show a dialog instead of loading the image.
            if (zhengduanList != null && zhengduanList.size() > 0) {
                if (BitmapUtil.getInstance().getBitmapFileCache(zhengduanList.get(0).getPicDir()) != null) {
                    BitmapUtil.getInstance().displayImg(iv_presenter, zhengduanList.get(0).getPicDir(), R.drawable.img_chenshu);
                } else {
                    File f = new File(zhengduanList.get(0).getPicDir());
                    if (!f.exists()) {
                        ((ExeriseDetailActivity) getActivity()).alertFileNotExistDialog("资源包已经损坏,请重新下载!");
                    } else {
                        BitmapUtil.getInstance().displayImg(iv_presenter, zhengduanList.get(0).getPicDir(), R.drawable.img_chenshu);
                    }
                }
            }
            // Mode and lists are passed after getYewuIndex has run, so they reflect the query
            // results. The adapter is attached to the RecyclerView later, in onClick or
            // initDanJUView.
            presentationRecyclerViewAdapter.setDanjuGendu(isDanjuGendu);
            presentationRecyclerViewAdapter.setDanjuList(danjuList);
            presentationRecyclerViewAdapter.setZhengduanList(zhengduanList);
            // The activity link is set only when the host is ExeriseDetailActivity.
            if (getActivity() instanceof ExeriseDetailActivity) {
                presentationRecyclerViewAdapter.setExeriseDetailActivity((ExeriseDetailActivity) getActivity());
            }
            presentationRecyclerViewAdapter.setLastPosition(lastPosition);
            presentationRecyclerViewAdapter.setRecyclerView(recyclerView);
        }
    }

    /**
     * Runs the type-1 and type-2 queries independently. Each ContentException is logged and
     * counted, and a failed query leaves its list field unchanged, which is null on the first run.
     * Both succeeding returns 0; both failing returns 2 and clears isDanjuGendu.
     */
    private int getYewuIndex() {
        int index = 0;
        try {
            danjuList = RepeatSentenceItemDao.getSenetenceBy(1, examItemId);
            isDanjuGendu = true;
        } catch (ContentException e) {
            e.printStackTrace();
            isDanjuGendu = false;
            index++;
        }
        try {
            zhengduanList = RepeatSentenceItemDao.getSenetenceBy(2, examItemId);
        } catch (ContentException e) {
            e.printStackTrace();
            index++;
        }
        return index;
    }

    /**
     * Handles the two mode tabs, the reference-play button and the record button. The tab and play
     * cases first refuse to act while this fragment or the adapter reports a recording in
     * progress.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_follow_sentence:
                if (isLuyinFlag || presentationRecyclerViewAdapter.isLuyinFlag()) {
                    ToastUtil.makeText(getContext(), "正在录音中..!");
                    return;
                }
                // Already in danju mode, so pressing this tab again does nothing.
                if (presentationRecyclerViewAdapter.isDanjuGendu()) {
                    return;
                } else {
                    // Stops reference playback before the mode switch, so audio from the panel
                    // does not keep playing over the list.
                    if (MediaPlayVoice.getInstance().isHasStart())
                        MediaPlayVoice.getInstance().stop();
                    // With an empty or null danju list the adapter mode is left unchanged, so the
                    // following colour update keeps the current tab highlighted.
                    if (danjuList != null && danjuList.size() > 0) {
                        presentationRecyclerViewAdapter.setDanjuGendu(true);
                        recyclerView.setAdapter(presentationRecyclerViewAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        ll_read_presentaion_zhengduan.setVisibility(View.INVISIBLE);
                    } else {
                        ToastUtil.makeText(getContext(), "没有单句语句!");
                    }
                    changeTabColorBelow();
                }
                break;
            case R.id.btn_follow_paragraph:
                if (isLuyinFlag || presentationRecyclerViewAdapter.isLuyinFlag()) {
                    ToastUtil.makeText(getContext(), "正在录音中..!");
                    return;
                }
                // This tab acts only when the adapter is in danju mode; pressing it while already
                // in zhengduan mode returns.
                if (presentationRecyclerViewAdapter.isDanjuGendu()) {
                    if (MediaPlayVoice.getInstance().isHasStart())
                        MediaPlayVoice.getInstance().stop();
                } else {
                    return;
                }
                // The adapter mode is switched before the list check, so the tab colours change
                // even when the toast reports no sentences.
                presentationRecyclerViewAdapter.setDanjuGendu(false);
                if (zhengduanList != null && zhengduanList.size() > 0) {
                    tv_zhengduan_click_tishi_1.setText("点击话筒,开始录音!");
                    ll_read_presentaion_zhengduan.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    // The panel restarts at the first sentence. The counter is 1-based, so with 4
                    // sentences it shows 1 and 4.
                    clickIndex = 0;
                    tv_zhengdaun_sentence.setText(zhengduanList.get(clickIndex).getSentence());
                    sentence_curent_num.setText(clickIndex + 1 + "");
                    sentence_total_num.setText(zhengduanList.size() + "");
                } else {
                    ToastUtil.makeText(getContext(), "没有整段语句!");
                }
                changeTabColorBelow();
                break;
            case R.id.btn_progress_bofang1://播放按钮
                if (isLuyinFlag || presentationRecyclerViewAdapter.isLuyinFlag()) {
                    ToastUtil.makeText(getContext(), "当前正在录音....");
                    return;
                }
                clickPosition = clickIndex;
                // Pressing play while this same sentence is already playing stops it, so the
                // button toggles.
                if (MediaPlayVoice.getInstance().isHasStart() && MediaPlayVoice.getInstance().getCurrentBofangPosition() == clickIndex) {
                    MediaPlayVoice.getInstance().stop();
                    return;
                }
                //如果回放播放中,先关闭
                if (ChiVoice.getInstance().isHuifangDonging() && ChiVoice.getInstance().getCurrentHuifangPosition() == clickIndex) {
                    ChiVoice.getInstance().stop();
                }
                // A maximum of 100 matches the percentage that onBofang computes.
                btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.Starting);
                btn_progress_bofang.setMax(100);
                try {
                    // Each progress and end event from the player is posted to the UiUtils handler
                    // instead of changing the button directly.
                    MediaPlayVoice.getInstance().start(getActivity(), clickIndex, zhengduanList.get(clickIndex).getSourceMp3(), new VoiceBofangListener() {
                        @Override
                        public void onBofang(final long total, final long current) {
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The division is done in double so it does not truncate to 0
                                    // before scaling. For example, current 1500 and total 6000
                                    // give 0.25 * 100 = 25.
                                    int curent = (int) ((double) current / (double) total * 100);
                                    btn_progress_bofang.setProgress(curent);
                                }
                            });
                        }

                        @Override
                        public void onStart(long total) {
                        }

                        @Override
                        public void onPause(long total) {
                        }

                        @Override
                        public void onRestart() {
                        }

                        @Override
                        public void onEnd() {
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    btn_progress_bofang.setStatus(ButtonCircleProgressBar.Status.End);
                                    if (bth_progressFlag) {
                                        bth_progressFlag = !bth_progressFlag;
                                    }
                                }
                            });
                        }
                    });
                } catch (ContentException e) {
                    // A failure to start playback is reported to the user with the exception's
                    // error text.
                    e.printStackTrace();
                    ToastUtil.makeText(getContext(), e.getErrorContent());
                }
                break;
            case R.id.btn_luyin:
                // A second press while recording ends it. The scoring dialog is shown only if no
                // error was flagged, the flag is cleared, ChiVoice is stopped, and the hint loop
                // and volume samples are reset. The score then arrives through onRecordEnd, which
                // closes the dialog.
                if (isLuyinFlag) {//正在录音中
                    //stop
                    UiUtils.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLuyinError) {
                                if (hd2 != null && hd2.isShowing()) {
                                    hd2.dismiss();
                                }
                                hd2 = KProgressHUD.create(getContext())
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setLabel("获取分数中...")
                                        .setCancellable(false);
                                hd2.show();
                            }
                        }
                    });
                    isLuyinFlag = !isLuyinFlag;
                    ChiVoice.getInstance().stop();
                    UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                    GetVolumeUtil.clearData();
                    return;
                }

                // Reference playback is stopped so that it does not run during the recording.
                if (MediaPlayVoice.getInstance().isHasStart())
                    MediaPlayVoice.getInstance().stop();

                // Marked as recording before the permission request finishes. On denial a toast
                // is shown and the flag is cleared.
                isLuyinFlag = isLuyinFlag ? false : true;
                ((ExeriseDetailActivity) getActivity()).requestPermission(100, "android.permission.RECORD_AUDIO", new Runnable() {
                    @Override
                    public void run() {
                        // Each recording gets a new file named with the current millisecond under
                        // the record directory.
                        String filePath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + ".wav";
                        try {
                            ChiVoice.getInstance().start(filePath, zhengduanList.get(clickIndex).getSentence(), new VoiceCallBack() {
                                // startTime is kept on this callback instance and used for the
                                // automatic time limit in onRecording.
                                long startTime;
                                double lastVoiceValue;

                                @Override
                                public void onRecordStart(long startTime) {
                                    this.startTime = startTime;
                                    isLuyinError = false;
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_zhengduan_click_tishi_1.setText("点击话筒,结束录音!");
                                            tv_zhengduan_click_tishi_1.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));
                                            btn_luyin.setBackgroundResource(R.drawable.yuyin1);
                                        }
                                    });
                                    // The first low-volume check runs 2000 ms after recording
                                    // starts; HintRunnable then repeats every 4000 ms.
                                    UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 2000);
                                }

                                @Override
                                public void onRecording(final double voiceValue) {
                                    lastVoiceValue = voiceValue;
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The volume image is updated on the handler, while
                                            // the time-limit check below runs on the callback's
                                            // own thread.
                                            processVolume(voiceValue, btn_luyin);
                                        }
                                    });
                                    //处理 进度
                                    if (System.currentTimeMillis() - startTime > zhengduanList.get(clickIndex).getFloatValue()) {//时间到了
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isLuyinError) {
                                                    if (hd2 != null && hd2.isShowing()) {
                                                        hd2.dismiss();
                                                    }
                                                    hd2 = KProgressHUD.create(getContext())
                                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                                            .setLabel("获取分数中...")
                                                            .setCancellable(false);
                                                    hd2.show();
                                                }
                                            }
                                        });
                                        // The flag is cleared here, so the next microphone press
                                        // starts a new recording instead of taking the stop
                                        // branch.
                                        isLuyinFlag = false;
                                        ChiVoice.getInstance().stop();
                                    }
                                }

                                @Override
                                public void onRecordStop(final long endTime) {
                                    // The button is reset and the sentence advanced here only when
                                    // an error was flagged; otherwise that work is left to
                                    // onRecordEnd.
                                    if (isLuyinError) {
                                        UiUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                                tv_zhengduan_click_tishi_1.setText("点击话筒,开始录音!");
                                                tv_zhengduan_click_tishi_1.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));


                                                clickIndex++;

                                                sentence_curent_num.setText(clickIndex + 1 + "");

                                                // Stays in the panel while sentences remain. For
                                                // example, with size 3, clickIndex 3 after the last
                                                // one makes 2 >= 3 false, so the list view is shown
                                                // again.
                                                if (zhengduanList.size() - 1 >= clickIndex) {
                                                    tv_zhengdaun_sentence.setText(zhengduanList.get(clickIndex).getSentence());
                                                } else {
                                                    recyclerView.setAdapter(presentationRecyclerViewAdapter);
                                                    recyclerView.setVisibility(View.VISIBLE);
                                                    ll_read_presentaion_zhengduan.setVisibility(View.INVISIBLE);
                                                }

                                            }
                                        });
                                    }
                                    // Runs on every stop, error or not, so the hint loop and the
                                    // collected volume samples never outlive a recording.
                                    UiUtils.getInstance().getHandler().removeCallbacks(hintRunnable);
                                    GetVolumeUtil.clearData();
                                }

                                @Override
                                public void onRecordEnd(final ScoreEntity scoreEntity) {
                                    // Closes the scoring dialog, restores the idle microphone and
                                    // hint, and moves to the next sentence using the same
                                    // end-of-list rule as the error path.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (hd2 != null && hd2.isShowing()) {
                                                hd2.dismiss();
                                            }
                                            btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                            tv_zhengduan_click_tishi_1.setText("点击话筒,开始录音!");
                                            tv_zhengduan_click_tishi_1.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.app_line_clicked_color));

                                            clickIndex++;

                                            sentence_curent_num.setText(clickIndex + 1 + "");
                                            if (zhengduanList.size() - 1 >= clickIndex) {
                                                tv_zhengdaun_sentence.setText(zhengduanList.get(clickIndex).getSentence());
                                            } else {
                                                recyclerView.setAdapter(presentationRecyclerViewAdapter);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                ll_read_presentaion_zhengduan.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onRecordError(final String error) {
                                    // Set before posting, so onRecordStop and a pending stop press
                                    // both see it and skip the scoring dialog. onRecordStart
                                    // clears it again.
                                    isLuyinError = true;
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_zhengduan_click_tishi_1.setText("录音没有得分？你的设备没有联网哦!");
                                            tv_zhengduan_click_tishi_1.setTextColor(UiUtils.getInstance().getContext().getResources().getColor(R.color.red));
                                            btn_luyin.setBackgroundResource(R.drawable.yuyin);
                                            btn_luyin.setText("");
                                            ToastUtil.makeText(UiUtils.getInstance().getContext(), error);
                                            if (hd2 != null && hd2.isShowing()) {
                                                hd2.dismiss();
                                            }
                                        }
                                    });
                                }
                            }, 2, zhengduanList.get(clickIndex).getRepeatSentenceItemId());
                        } catch (ContentException e) {
                            e.printStackTrace();
                            // If the recording cannot start, the flag is cleared so the next press
                            // tries again instead of stopping.
                            isLuyinFlag = false;
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        isLuyinFlag = false;
                        ToastUtil.makeText(getActivity(), "请查看录音权限!");
                    }
                });

                break;
        }
    }

    /**
     * isLuyinFlag is this fragment's recording state, shared by the click cases and the ChiVoice
     * callbacks. isLuyinError records whether the latest recording failed.
     */
    boolean bth_progressFlag = false;
    boolean luzhiBofangFlag = false;
    boolean isLuyinFlag = false;
    int clickPosition = -1;
    int currentZhenduanBofangPosition = -1;
    boolean isLuyinError = false;

    /**
     * Stores the sample for HintRunnable's average and picks one of 11 microphone images from
     * current - 26 cast to int. The cast truncates toward zero: 29.7 gives 3 and yuyin4, and 25.5
     * gives 0 and yuyin1. Values at or below 25, or at or above 37, match no case and keep the
     * previous image.
     */
    private void processVolume(double current, Button mButton) {
        GetVolumeUtil.setVolume(current);
        int tempVolume = (int) (current - 26);
        switch (tempVolume) {
            case 0:
                mButton.setBackgroundResource(R.drawable.yuyin1);
                break;
            case 1:
                mButton.setBackgroundResource(R.drawable.yuyin2);
                break;
            case 2:
                mButton.setBackgroundResource(R.drawable.yuyin3);
                break;
            case 3:
                mButton.setBackgroundResource(R.drawable.yuyin4);
                break;
            case 4:
                mButton.setBackgroundResource(R.drawable.yuyin5);
                break;
            case 5:
                mButton.setBackgroundResource(R.drawable.yuyin6);
                break;
            case 6:
                mButton.setBackgroundResource(R.drawable.yuyin7);
                break;
            case 7:
                mButton.setBackgroundResource(R.drawable.yuyin8);
                break;
            case 8:
                mButton.setBackgroundResource(R.drawable.yuyin9);
                break;
            case 9:
                mButton.setBackgroundResource(R.drawable.yuyin10);
                break;
            case 10:
                mButton.setBackgroundResource(R.drawable.yuyin11);
                break;
        }
    }


    /**
     * The tab for the adapter's current mode gets the btnbackground colour and white text, and the
     * other tab gets the line colour and deep gray text.
     */
    private void changeTabColorBelow() {
        if (presentationRecyclerViewAdapter.isDanjuGendu()) {
            btn_follow_sentence.setBackgroundColor(getResources().getColor(R.color.btnbackground));
            btn_follow_paragraph.setBackgroundColor(getResources().getColor(R.color.app_line_clicked_color));
            follow_sentence_text.setTextColor(getResources().getColor(R.color.app_background_white_color));
            follow_paragraph_text.setTextColor(getResources().getColor(R.color.app_font_gray_deep_color));
        } else {
            btn_follow_sentence.setBackgroundColor(getResources().getColor(R.color.app_line_clicked_color));
            btn_follow_paragraph.setBackgroundColor(getResources().getColor(R.color.btnbackground));
            follow_sentence_text.setTextColor(getResources().getColor(R.color.app_font_gray_deep_color));
            follow_paragraph_text.setTextColor(getResources().getColor(R.color.app_background_white_color));
        }
    }

    /**
     * Shows the view for the mode in isDanjuGendu. The panel mode restarts at the first sentence;
     * the list mode resets the adapter's last position and reattaches it. The tab colours are
     * refreshed in every case. It relies on the views from onCreateView and the adapter from
     * onStart.
     */
    public void initDanJUView() {
        if (hasCreate) {
            if (isDanjuGendu) {

            } else {
                tv_zhengduan_click_tishi_1.setText("点击话筒,开始录音!");
                ll_read_presentaion_zhengduan.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                clickIndex = 0;
                tv_zhengdaun_sentence.setText(zhengduanList.get(clickIndex).getSentence());
                sentence_curent_num.setText(clickIndex + 1 + "");
                sentence_total_num.setText(zhengduanList.size() + "");
            }


            if (isDanjuGendu) {
                recyclerView.setVisibility(View.VISIBLE);
                ll_read_presentaion_zhengduan.setVisibility(View.INVISIBLE);

                presentationRecyclerViewAdapter.setDanjuGendu(isDanjuGendu);
                presentationRecyclerViewAdapter.setLastPosition(-1);
                recyclerView.setAdapter(presentationRecyclerViewAdapter);
                // The one-shot layout listener removes itself on its first call, so the height is
                // read once, after layout has measured the list, and not as 0 before layout.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        presentationRecyclerViewAdapter.setRecylerViewHeight(recyclerView.getMeasuredHeight());
                    }
                });
            }
        }
        changeTabColorBelow();
    }

    int recylerViewHeight;

    public String getUserId() {
        return userId;
    }

    /**
     * The id must be set before the first onStart, which passes it to the adapter.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExamItemId() {
        return examItemId;
    }

    /**
     * The id must be set before the first onStart, whose DAO queries use it.
     */
    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    public String getSiOrLiu() {
        return siOrLiu;
    }

    public void setSiOrLiu(String siOrLiu) {
        this.siOrLiu = siOrLiu;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every stop tells the adapter, with true, that the screen is being left.
        switchOutFcuntion(true);
    }

    /**
     * Public so the host can call it directly. The null check covers calls made before the first
     * onStart has created the adapter.
     */
    public void switchOutFcuntion(boolean need) {
        if (presentationRecyclerViewAdapter != null) {
            presentationRecyclerViewAdapter.onStopCallback(need);
        }
    }

    /**
     * Each run toasts when the average collected volume is below 30, then reschedules itself for
     * 4000 ms later. The loop continues until a stop path calls removeCallbacks.
     */
    private class HintRunnable implements Runnable {
        @Override
        public void run() {
            if (GetVolumeUtil.getValuesAverage() < 30) {
                ToastUtil.makeText(getActivity(), "音量太小，快放飞自我吧");
                ToastUtil.destory();
            }
            UiUtils.getInstance().getHandler().postDelayed(hintRunnable, 4000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same name, so the analytics library can pair them into one
        // visit.
        MobclickAgent.onPageStart(title + "模仿（跟读）");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title + "模仿（跟读）");
    }
}
