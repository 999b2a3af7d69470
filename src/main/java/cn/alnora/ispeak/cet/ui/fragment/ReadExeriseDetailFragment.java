/*
 * Shows a read-along practice screen: a vertical RecyclerView whose adapter is chosen by the
 * shared static adapterType, plus two buttons that switch that adapter's danjuGendu flag on or
 * off. examItemId and userId must be set through their setters before onStart, because onStart
 * loads danjuList and zhengduanList from RepeatSentenceItemDao with examItemId and hands both,
 * with userId, to the adapter it builds once. onClick, initDanJUView, changeTabColorBelow and
 * switchOutFcuntion all branch on the same adapterType, so the button colours follow whichever
 * adapter is live. onStop passes stop events to that adapter, and onResume/onPause report page
 * views through MobclickAgent.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.adapter.SpaceItemDecoration;
import cn.alnora.ispeak.cet.modle.adapter.read.InteractionGroupRecylerViewAdapter;
import cn.alnora.ispeak.cet.modle.adapter.read.IntroduceRecylerViewAdapter;
import cn.alnora.ispeak.cet.modle.adapter.read.QuestionRecylerViewAdapter;
import cn.alnora.ispeak.cet.modle.bean.zip.RepeatSentenceItem;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.dao.RepeatSentenceItemDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ReadExeriseDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance of this fragment: setAdapterType on any
     * instance changes the branch all of them take. Besides the values listed, 2 and 4 are also
     * handled; any other value means onStart builds no adapter and the list stays empty.
     */
    static int adapterType = -1;//-1:什么都不显示   0：介绍adapter  1::泛读单句跟读

    /**
     * Set in onCreate; initDanJUView does nothing until it is true.
     */
    boolean hasCreate;
    private RecyclerView recyclerView;
    /**
     * Filled with query kind 1 by getYewuIndex or getWenDaIndex; if that query throws
     * ContentException the field keeps its previous value, possibly null.
     */
    private List<RepeatSentenceItem> danjuList;
    /**
     * Filled with query kind 2 the same way, and likewise left unchanged when the query throws.
     */
    private List<RepeatSentenceItem> zhengduanList;
    /**
     * Its visibility is decided only when an adapter is first created, from the count of failed
     * loads.
     */
    LinearLayout btn_gendu;
    private TextView follow_paragraph_text, follow_sentence_text;
    QuestionRecylerViewAdapter recylerViewWendaAdapter;
    IntroduceRecylerViewAdapter introduceRecylerViewAdapter;
    InteractionGroupRecylerViewAdapter interactionRecylerViewAdapter;
    /**
     * Given to each adapter at creation; the adapter later gets the real measured height from a
     * one-shot layout listener.
     */
    int recylerViewHeight;
    private LinearLayout btn_follow_sentence, btn_follow_paragraph;
    /**
     * Starts true. getYewuIndex sets it true when the kind 1 load works and false when it throws;
     * getWenDaIndex leaves it alone. It is copied into the adapter at creation and in
     * initDanJUView, and after that onClick toggles the adapter's own flag, not this one.
     */
    boolean isDanjuGendu = true;
    /**
     * Root view cached across onCreateView calls so the views, listeners and item decoration are
     * set up only once.
     */
    View fragment_topic;


    /**
     * Handed to each new adapter; initDanJUView resets the adapter's copy to -1 directly without
     * touching this field.
     */
    int lastPosition = -1;
    private String examItemId;
    String userId;
    String siOrLiu;
    String title;
    /**
     * Created once in onCreateView and shared by the RecyclerView and whichever adapter onStart
     * builds.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * Runs before onStart, so ChiVoice is already initialised with this context when any adapter
     * is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("ReadExeriseDetailFragment onCreate lastPosition:" + lastPosition + "...fragmentHashcode:" + hashCode());
        super.onCreate(savedInstanceState);
        hasCreate = true;
        ChiVoice.getInstance().init(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("ReadExeriseDetailFragment onCreate onCreateView:" + lastPosition + "...fragmentHashcode:" + hashCode());
        // The whole setup runs only on the first call; a later call returns the same root, so the
        // decoration and click listeners are not added twice.
        if (fragment_topic == null) {
            fragment_topic = inflater.inflate(R.layout.fragment_read_exerise_detail, null);
            recyclerView = (RecyclerView) fragment_topic.findViewById(R.id.recylerview);
            btn_gendu = (LinearLayout) fragment_topic.findViewById(R.id.btn_gendu);
            btn_follow_sentence = (LinearLayout) fragment_topic.findViewById(R.id.btn_follow_sentence);
            btn_follow_paragraph = (LinearLayout) fragment_topic.findViewById(R.id.btn_follow_paragraph);
            follow_sentence_text = (TextView) fragment_topic.findViewById(R.id.follow_sentence_text);
            follow_paragraph_text = (TextView) fragment_topic.findViewById(R.id.follow_paragraph_text);
            // Both buttons go to the same onClick, which tells them apart by view id.
            btn_follow_sentence.setOnClickListener(this);
            btn_follow_paragraph.setOnClickListener(this);
            linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // The spacing decoration lives inside the first-call branch because addItemDecoration
            // stacks: adding it again would double the gap between items.
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(UiUtils.getDimen(R.dimen.edge_padding_right));
            recyclerView.addItemDecoration(spaceItemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        return fragment_topic;
    }

    /**
     * Builds the adapter for the current adapterType the first time it runs; later runs refresh it
     * only for type 0 and otherwise leave the existing adapter as it is.
     */
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("ReadExeriseDetailFragment onStart adapterType: " + adapterType + "...fragmentHashcode:" + hashCode());
        if (adapterType == 0) {//介绍adapter
            // The lists are reloaded on every onStart for this type, even when the adapter already
            // exists.
            int yewuIndex = getYewuIndex();
            if (introduceRecylerViewAdapter == null) {
                // Type 0 hides btn_gendu only when both loads failed: with danjuList loaded and
                // zhengduanList throwing, the count is 1, which is not greater than 1, so the
                // button stays visible.
                if (yewuIndex > 1) {
                    btn_gendu.setVisibility(View.GONE);
                } else {
                    btn_gendu.setVisibility(View.VISIBLE);
                }
                introduceRecylerViewAdapter = new IntroduceRecylerViewAdapter();
                // Every setter runs before setAdapter, so the adapter has its lists, ids, activity
                // and RecyclerView when the first bind happens.
                introduceRecylerViewAdapter.setLinearLayoutManager(linearLayoutManager);
                introduceRecylerViewAdapter.setDanjuGendu(isDanjuGendu);
                introduceRecylerViewAdapter.setUserId(userId);
                introduceRecylerViewAdapter.setDanjuList(danjuList);
                introduceRecylerViewAdapter.setZhengduanList(zhengduanList);
                introduceRecylerViewAdapter.setPractiseId(examItemId);
                // The adapter gets a host activity only when it is an ExeriseDetailActivity;
                // otherwise that setter is never called.
                if (getActivity() instanceof ExeriseDetailActivity) {
                    introduceRecylerViewAdapter.setExeriseDetailActivity((ExeriseDetailActivity) getActivity());
                }
                introduceRecylerViewAdapter.setLastPosition(lastPosition);
                introduceRecylerViewAdapter.setRecyclerView(recyclerView);
                introduceRecylerViewAdapter.setRecylerViewHeight(recylerViewHeight);
                recyclerView.setAdapter(introduceRecylerViewAdapter);
                // The height given above comes from the field; this listener supplies the measured
                // height once the RecyclerView has been laid out.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it fire once; otherwise every later
                        // layout pass would push the height again.
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        introduceRecylerViewAdapter.setRecylerViewHeight(recyclerView.getMeasuredHeight());
                    }
                });
            } else {
                // Only type 0 refreshes an existing adapter here; types 1, 2 and 4 skip all work
                // once their adapter exists.
                introduceRecylerViewAdapter.notifyDataSetChanged();
            }
        } else if (1 == adapterType) {//泛读单句跟读
            // The lists are reloaded even when the adapter exists, but they are passed on only
            // when a new adapter is built.
            int yewuIndex = getYewuIndex();
            if (introduceRecylerViewAdapter == null) {
                // Types 1, 2 and 4 hide btn_gendu when either load fails: one ContentException
                // gives a count of 1, which is greater than 0.
                if (yewuIndex > 0) {
                    btn_gendu.setVisibility(View.GONE);
                } else {
                    btn_gendu.setVisibility(View.VISIBLE);
                }
                // Type 1 reuses the introduce adapter.
                introduceRecylerViewAdapter = new IntroduceRecylerViewAdapter();
                introduceRecylerViewAdapter.setLinearLayoutManager(linearLayoutManager);
                introduceRecylerViewAdapter.setDanjuGendu(isDanjuGendu);
                introduceRecylerViewAdapter.setUserId(userId);
                introduceRecylerViewAdapter.setDanjuList(danjuList);
                introduceRecylerViewAdapter.setZhengduanList(zhengduanList);
                introduceRecylerViewAdapter.setPractiseId(examItemId);
                if (getActivity() instanceof ExeriseDetailActivity) {
                    introduceRecylerViewAdapter.setExeriseDetailActivity((ExeriseDetailActivity) getActivity());
                }
                introduceRecylerViewAdapter.setLastPosition(lastPosition);
                introduceRecylerViewAdapter.setRecyclerView(recyclerView);
                introduceRecylerViewAdapter.setRecylerViewHeight(recylerViewHeight);
                recyclerView.setAdapter(introduceRecylerViewAdapter);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        introduceRecylerViewAdapter.setRecylerViewHeight(recyclerView.getMeasuredHeight());
                    }
                });
            }
        } else if (4 == adapterType) {//互动篇
            int yewuIndex = getYewuIndex();
            // Type 4 uses its own adapter field, so switching adapterType between 1 and 4 leaves
            // each adapter as built.
            if (interactionRecylerViewAdapter == null) {
                if (yewuIndex > 0) {
                    btn_gendu.setVisibility(View.GONE);
                } else {
                    btn_gendu.setVisibility(View.VISIBLE);
                }
                interactionRecylerViewAdapter = new InteractionGroupRecylerViewAdapter();
                interactionRecylerViewAdapter.setLinearLayoutManager(linearLayoutManager);
                interactionRecylerViewAdapter.setDanjuGendu(isDanjuGendu);
                interactionRecylerViewAdapter.setDanjuList(danjuList);
                interactionRecylerViewAdapter.setUserId(userId);
                interactionRecylerViewAdapter.setPractiseId(examItemId);
                interactionRecylerViewAdapter.setZhengduanList(zhengduanList);
                if (getActivity() instanceof ExeriseDetailActivity) {
                    interactionRecylerViewAdapter.setExeriseDetailActivity((ExeriseDetailActivity) getActivity());
                }
                interactionRecylerViewAdapter.setLastPosition(lastPosition);
                interactionRecylerViewAdapter.setRecyclerView(recyclerView);
                interactionRecylerViewAdapter.setRecylerViewHeight(recylerViewHeight);
                recyclerView.setAdapter(interactionRecylerViewAdapter);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        interactionRecylerViewAdapter.setRecylerViewHeight(recyclerView.getMeasuredHeight());
                    }
                });
            }
        } else if (2 == adapterType) {//问答篇
            // Question-type content is looked up with getSenetenceByQuestionId instead, and this
            // path does not change isDanjuGendu.
            int yewuIndex = getWenDaIndex();
            if (recylerViewWendaAdapter == null) {
                if (yewuIndex > 0) {
                    btn_gendu.setVisibility(View.GONE);
                } else {
                    btn_gendu.setVisibility(View.VISIBLE);
                }
                recylerViewWendaAdapter = new QuestionRecylerViewAdapter();
                recylerViewWendaAdapter.setLinearLayoutManager(linearLayoutManager);
                recylerViewWendaAdapter.setDanjuGendu(isDanjuGendu);
                recylerViewWendaAdapter.setUserId(userId);
                recylerViewWendaAdapter.setDanjuList(danjuList);
                recylerViewWendaAdapter.setPractiseId(examItemId);
                recylerViewWendaAdapter.setZhengduanList(zhengduanList);
                if (getActivity() instanceof ExeriseDetailActivity) {
                    recylerViewWendaAdapter.setExeriseDetailActivity((ExeriseDetailActivity) getActivity());
                }
                recylerViewWendaAdapter.setLastPosition(lastPosition);
                recylerViewWendaAdapter.setRecyclerView(recyclerView);
                recylerViewWendaAdapter.setRecylerViewHeight(recylerViewHeight);
                recyclerView.setAdapter(recylerViewWendaAdapter);
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        recylerViewWendaAdapter.setRecylerViewHeight(recyclerView.getMeasuredHeight());
                    }
                });
            }
        }
    }

    /**
     * Loads both lists for examItemId and returns how many of the two loads threw
     * ContentException, from 0 to 2; the callers compare it to a threshold to decide btn_gendu
     * visibility. A failed load is logged and counted and leaves its list field as it was.
     */
    private int getYewuIndex() {
        int yewuIndex = 0;//此种类型业务数据出现异常的次数
        System.out.println("ReadExeriseDetailFragment examItemId:" + examItemId);
        try {
            // Query kind 1 feeds danjuList and kind 2 feeds zhengduanList; the two are tried
            // separately so one failure does not stop the other load.
            danjuList = RepeatSentenceItemDao.getSenetenceBy(1, examItemId);
            isDanjuGendu = true;
        } catch (ContentException e) {
            e.printStackTrace();
            System.out.println("ReadExeriseDetailFragment danjuList examItemId:" + examItemId + "...ContentException");
            // With no kind 1 content, the flag starts false, so a new adapter begins in the
            // paragraph mode.
            isDanjuGendu = false;
            yewuIndex++;
        }

        try {
            zhengduanList = RepeatSentenceItemDao.getSenetenceBy(2, examItemId);
        } catch (ContentException e) {
            e.printStackTrace();
            System.out.println("ReadExeriseDetailFragment zhengduanList examItemId:" + examItemId + "...ContentException");
            yewuIndex++;
        }

        return yewuIndex;
    }

    /**
     * Same counting as getYewuIndex, but it loads with getSenetenceByQuestionId and leaves
     * isDanjuGendu as it was.
     */
    private int getWenDaIndex() {
        int yewuIndex = 0;//此种类型业务数据出现异常的次数
        try {
            danjuList = RepeatSentenceItemDao.getSenetenceByQuestionId(1, examItemId);
        } catch (ContentException e) {
            e.printStackTrace();
            yewuIndex++;
        }

        try {
            zhengduanList = RepeatSentenceItemDao.getSenetenceByQuestionId(2, examItemId);
        } catch (ContentException e) {
            e.printStackTrace();
            yewuIndex++;
        }

        return yewuIndex;
    }

    public int getAdapterType() {
        return adapterType;
    }

    /**
     * An instance method that writes the static field, so the new type applies to all instances;
     * it does not rebuild an adapter already made for another type.
     */
    public void setAdapterType(int adapterType) {
        System.out.println("ReadExeriseDetailFragment setAdapterType:" + adapterType + "...fragmentHashcode:" + hashCode());
        ReadExeriseDetailFragment.adapterType = adapterType;
    }

    /**
     * Pushes isDanjuGendu into the current type's adapter, clears its last position to -1, redraws
     * it and repaints the buttons. It relies on onStart having built that adapter; hasCreate shows
     * only that onCreate ran. Types 0 and 2 also make the list visible.
     */
    public void initDanJUView() {
        if (hasCreate) {
            if (adapterType == 0) {
                introduceRecylerViewAdapter.setDanjuGendu(isDanjuGendu);
                introduceRecylerViewAdapter.setLastPosition(-1);
                introduceRecylerViewAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            } else if (adapterType == 1) {
                introduceRecylerViewAdapter.setDanjuGendu(isDanjuGendu);
                introduceRecylerViewAdapter.setLastPosition(-1);
                introduceRecylerViewAdapter.notifyDataSetChanged();
            } else if (adapterType == 4) {
                interactionRecylerViewAdapter.setDanjuGendu(isDanjuGendu);
                interactionRecylerViewAdapter.setLastPosition(-1);
                interactionRecylerViewAdapter.notifyDataSetChanged();
            } else if (adapterType == 2) {//问答篇
                recylerViewWendaAdapter.setDanjuGendu(isDanjuGendu);
                recylerViewWendaAdapter.setLastPosition(-1);
                recylerViewWendaAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
            }
            // The button colours are repainted from the adapter flag just set.
            changeTabColorBelow();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_follow_sentence:
            case R.id.btn_follow_paragraph:
                if (adapterType == 0) {//介绍adapter
                    // The adapter is not null-checked, so onStart must already have built it for
                    // this type.
                    if (!introduceRecylerViewAdapter.isLuyinFlag()) {
                        if (view.getId() == R.id.btn_follow_sentence) {
                            if (!introduceRecylerViewAdapter.isDanjuGendu()) {
                                // Playback for the mode being left is closed before the flag
                                // flips: zhengduan playback when moving to danju, danju playback
                                // when moving the other way.
                                introduceRecylerViewAdapter.closeZhengduanBofang();
                                // The ternary inverts the flag; inside this guard it was false, so
                                // it always ends up true here.
                                introduceRecylerViewAdapter.setDanjuGendu(introduceRecylerViewAdapter.isDanjuGendu() ? false : true);
                                introduceRecylerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (introduceRecylerViewAdapter.isDanjuGendu()) {
                                introduceRecylerViewAdapter.closeDanjuBofang();
                                // Inside this guard the flag was true, so the inversion always
                                // sets it false.
                                introduceRecylerViewAdapter.setDanjuGendu(introduceRecylerViewAdapter.isDanjuGendu() ? false : true);
                                introduceRecylerViewAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Shown when isLuyinFlag is true; no mode change happens.
                        ToastUtil.makeText(getContext(), "正在录音中...");
                    }
                } else if (adapterType == 1) {//泛读单句跟读
                    if (!introduceRecylerViewAdapter.isLuyinFlag()) {
                        if (view.getId() == R.id.btn_follow_sentence) {
                            if (!introduceRecylerViewAdapter.isDanjuGendu()) {
                                introduceRecylerViewAdapter.closeZhengduanBofang();
                                introduceRecylerViewAdapter.setDanjuGendu(introduceRecylerViewAdapter.isDanjuGendu() ? false : true);
                                introduceRecylerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (introduceRecylerViewAdapter.isDanjuGendu()) {
                                introduceRecylerViewAdapter.closeDanjuBofang();
                                introduceRecylerViewAdapter.setDanjuGendu(introduceRecylerViewAdapter.isDanjuGendu() ? false : true);
                                introduceRecylerViewAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.makeText(getContext(), "正在录音中...");
                    }
                } else if (adapterType == 4) {//互动篇
                    if (!interactionRecylerViewAdapter.isLuyinFlag()) {
                        if (view.getId() == R.id.btn_follow_sentence) {
                            if (!interactionRecylerViewAdapter.isDanjuGendu()) {
                                interactionRecylerViewAdapter.closeZhengduanBofang();
                                interactionRecylerViewAdapter.setDanjuGendu(interactionRecylerViewAdapter.isDanjuGendu() ? false : true);
                                interactionRecylerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (interactionRecylerViewAdapter.isDanjuGendu()) {
                                interactionRecylerViewAdapter.closeDanjuBofang();
                                interactionRecylerViewAdapter.setDanjuGendu(interactionRecylerViewAdapter.isDanjuGendu() ? false : true);
                                interactionRecylerViewAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.makeText(getContext(), "正在录音中...");
                    }
                } else if (adapterType == 2) {//问答篇
                    if (!recylerViewWendaAdapter.isLuyinFlag()) {
                        if (view.getId() == R.id.btn_follow_sentence) {
                            if (!recylerViewWendaAdapter.isDanjuGendu()) {
                                recylerViewWendaAdapter.closeZhengduanBofang();
                                recylerViewWendaAdapter.setDanjuGendu(recylerViewWendaAdapter.isDanjuGendu() ? false : true);
                                recylerViewWendaAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (recylerViewWendaAdapter.isDanjuGendu()) {
                                recylerViewWendaAdapter.closeDanjuBofang();
                                recylerViewWendaAdapter.setDanjuGendu(recylerViewWendaAdapter.isDanjuGendu() ? false : true);
                                recylerViewWendaAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.makeText(getContext(), "正在录音中...");
                    }
                }

                // Runs after every branch, including the blocked-by-recording case, where it
                // simply repaints the unchanged state.
                changeTabColorBelow();
                break;
        }
    }

    /**
     * Reads isDanjuGendu from the adapter for the current type and colours the two buttons to
     * match. For any other adapterType the flag stays false, so the paragraph button is painted as
     * the active one.
     */
    private void changeTabColorBelow() {
        boolean danjuFlag = false;
        if (adapterType == 0) {
            danjuFlag = introduceRecylerViewAdapter.isDanjuGendu();
        } else if (adapterType == 1) {
            danjuFlag = introduceRecylerViewAdapter.isDanjuGendu();
        } else if (adapterType == 4) {
            danjuFlag = interactionRecylerViewAdapter.isDanjuGendu();
        } else if (adapterType == 2) {//问答篇
            danjuFlag = recylerViewWendaAdapter.isDanjuGendu();
        }
        // Active button: btnbackground fill with white text; inactive button: line colour fill
        // with deep gray text. When true, the sentence button is active; when false, the paragraph
        // button is.
        if (danjuFlag) {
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


    public String getExamItemId() {
        return examItemId;
    }

    public void setExamItemId(String examItemId) {
        this.examItemId = examItemId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Forwards the stop with needResult true only while
     * ExeriseDetailActivity.lastSelectionPosition is 2; otherwise the adapter is not notified.
     */
    @Override
    public void onStop() {
        super.onStop();
        ExeriseDetailActivity activity = (ExeriseDetailActivity) getActivity();
        if (ExeriseDetailActivity.lastSelectionPosition == 2) {
            switchOutFcuntion(true);
        }
    }

    /**
     * Calls onStopCallback on the adapter for the current adapterType, skipping it when that
     * adapter was never built. Types 0 and 1 share introduceRecylerViewAdapter, so both reach the
     * same object.
     */
    public void switchOutFcuntion(boolean needResult) {
        if (adapterType == 0) {//介绍adapter
            if (introduceRecylerViewAdapter != null) {
                introduceRecylerViewAdapter.onStopCallback(needResult);
            }
        } else if (adapterType == 1) {
            if (introduceRecylerViewAdapter != null) {
                introduceRecylerViewAdapter.onStopCallback(needResult);
            }
        } else if (adapterType == 2) {//问答篇
            if (recylerViewWendaAdapter != null) {
                recylerViewWendaAdapter.onStopCallback(needResult);
            }
        } else if (adapterType == 4) {//互动篇
            if (interactionRecylerViewAdapter != null) {
                interactionRecylerViewAdapter.onStopCallback(needResult);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name is built the same way in onPause, so each onPageStart has a matching
        // onPageEnd for the same title.
        MobclickAgent.onPageStart(title + "模仿（跟读）");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume; if title changes in between, the two names no longer
        // match.
        MobclickAgent.onPageEnd(title + "模仿（跟读）");
    }
}
