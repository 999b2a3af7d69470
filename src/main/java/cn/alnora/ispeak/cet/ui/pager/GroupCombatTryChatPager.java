/*
 * Shows the pair-work trial call screen: a caller seat and a receiver seat, each with an avatar, a
 * nickname and a volume icon, plus a countdown and a redial button. One shared instance serves
 * every screen. The two-argument getIntroducePager rebinds it to the current activity and parent
 * view, and initView must run before any method that touches the views. initData stores the local
 * user's name and avatar. initPipeiUserData then fills the seats by role and starts a 100 ms
 * countdown; when it expires, the activity moves to the section held in processIndex. The redial
 * button stops the countdown, hangs up the call and calls judgeNextSection(1).
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatPrepareInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GroupCombatTryChatPager implements CombatPrepareInterface, PageInterface, CombatProcessInterface, View.OnClickListener {
    /**
     * Lives for the whole process. The two-argument getIntroducePager replaces its activity and
     * parent each time it is called, so a later screen never inflates into an earlier one's
     * container.
     */
    static GroupCombatTryChatPager instance;
    String myNickName;
    String myNickUrl;

    /**
     * Milliseconds elapsed since lastTime. A pool thread recomputes it on each tick, and the
     * posted main-thread runnable reads it.
     */
    long gapTime;
    /**
     * startTimer sets startTime to 0 and endTime to 30000, so the countdown window is always 30 s
     * long. lastTime is the wall-clock moment the window began.
     */
    long startTime;
    long endTime;
    long lastTime;
    /**
     * Handle of the repeating tick. Null means no countdown should act: stopTimer, onClick and the
     * expiry path set it to null, and queued ticks check it before advancing.
     */
    Future future;
    private TextView tv_afresh_chat;
    private GroupInteractionCombatActivity context;
    HashMap<String, String> map = new HashMap<>();
    private TextView tv_count_down;
    private View actual_combat_caller;
    private View actual_combat_receiver;
    private CircleImageView iv_head_caller;
    private CircleImageView iv_head_receiver;
    private TextView tv_nick_name_caller;
    private TextView tv_nick_name_receiver;
    private TextView tv_seat_number_caller;
    private TextView tv_seat_number_receiver;
    private ImageView iv_volume_caller;
    private ImageView iv_volume_receiver;

    /**
     * Section number handed to judgeNextSection when the countdown runs out, so set it before the
     * timer can expire.
     */
    int processIndex;

    /**
     * 30000 ms, the same span that startTimer writes into endTime.
     */
    private final int SHILIAO_TIME = 1000 * 30;
    boolean isStart = false;
    View contentView;
    BaseCombatActivity combatActivityInterface;
    ViewGroup parentViewGroup;
    /**
     * Countdown ticks run on one of these pool threads and only post their UI work to the main
     * handler.
     */
    ScheduledExecutorService executorService = Executors.newScheduledThreadPool(5);


/**
 * Leaves combatActivityInterface and parentViewGroup null, so a page made here cannot inflate a
 * view until the setters run.
 */
private GroupCombatTryChatPager() {
}

    private GroupCombatTryChatPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }

    private GroupCombatTryChatPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * Returns the shared page. If none exists, it creates one with no activity or parent, and such
     * a page cannot inflate its view until the setters have run.
     */
    public static GroupCombatTryChatPager getIntroducePager() {
        if (instance == null) {
            synchronized (GroupCombatTryChatPager.class) {
                if (instance == null) {
                    instance = new GroupCombatTryChatPager();
                }
            }
        }
        return instance;
    }

    /**
     * Double-checked creation on the class lock. If the page already exists, the given activity
     * and parent replace the old ones, e.g. a second test screen gets the same object pointing at
     * its own container.
     */
    public static GroupCombatTryChatPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
        if (instance == null) {
            synchronized (GroupCombatTryChatPager.class) {
                if (instance == null) {
                    instance = new GroupCombatTryChatPager(viewGroup, combatActivityInterface);
                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);
        }
        return instance;
    }

    @Override
    public void initView() {
        // Uses combatActivityInterface as the context and parentViewGroup as the parent. Both come
        // from getIntroducePager(activity, parent), so that call must precede this one.
        contentView = View.inflate(combatActivityInterface, R.layout.item_actual_combat_group_communicating, parentViewGroup);
        tv_count_down = (TextView) contentView.findViewById(R.id.tv_count_down);
        tv_afresh_chat = (TextView) contentView.findViewById(R.id.tv_afresh_chat);
        actual_combat_caller = contentView.findViewById(R.id.actual_combat_caller);
        actual_combat_receiver = contentView.findViewById(R.id.actual_combat_receiver);
        // Ids ending in _1 belong to the receiver seat, and the others to the caller seat.
        iv_head_caller = (CircleImageView) contentView.findViewById(R.id.iv_head);
        iv_head_receiver = (CircleImageView) contentView.findViewById(R.id.iv_head_1);
        tv_nick_name_caller = (TextView) contentView.findViewById(R.id.tv_nick_name);
        tv_nick_name_receiver = (TextView) contentView.findViewById(R.id.tv_nick_name_1);
        tv_seat_number_caller = (TextView) contentView.findViewById(R.id.tv_seat_number);
        tv_seat_number_receiver = (TextView) contentView.findViewById(R.id.tv_seat_number_1);
        iv_volume_caller = (ImageView) contentView.findViewById(R.id.iv_volume);
        iv_volume_receiver = (ImageView) contentView.findViewById(R.id.iv_volume_1);


        // Only the receiver's seat label is written in code; the caller's keeps whatever the
        // layout gives it.
        tv_seat_number_receiver.setText("Candidate B");
        tv_afresh_chat.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void startLuyin(int type) {

    }

    @Override
    public void startPlayVideo() {

    }

    @Override
    public void resumePlayVideo() {

    }

    @Override
    public void initSetting() {
        // Puts both seats back to default avatars and blank names, and cancels any running tick so
        // a stale countdown cannot advance the section.
        iv_head_caller.setBackgroundResource(R.drawable.a);
        iv_head_receiver.setBackgroundResource(R.drawable.a1);
        tv_nick_name_caller.setText("");
        tv_nick_name_receiver.setText("");
        if (future != null) {
            future.cancel(true);
        }
    }

    @Override
    public void initData(CompatEntity compatEntity, User user, int... index) {
        // Only the user's nickname and avatar URL are kept; initPipeiUserData places them in the
        // seat that matches the role.
        myNickName = user.getNickName();
        myNickUrl = user.getNickUrl();
    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... index) {
        myNickName = user.getNickName();
        myNickUrl = user.getNickUrl();
    }

    public CombatActivityInterface getCombatActivityInterface() {
        return combatActivityInterface;
    }

    public void setCombatActivityInterface(BaseCombatActivity combatActivityInterface) {
        this.combatActivityInterface = combatActivityInterface;
    }

    public ViewGroup getParentViewGroup() {
        return parentViewGroup;
    }

    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }


    @Override
    public void onClick(View view) {
        // The redial button resets this call and restarts the section flow. Any other view id does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_afresh_chat://重新通话
                // Stops the countdown first, so that no tick can call
                // judgeNextSection(processIndex) while the call is being reset.
                if (future != null) {
                    future.cancel(true);
                    future = null;
                }
                hangUp();

                // The progress index is reset to 0 before judgeNextSection(1), so the activity
                // restarts from that section with a fresh count.
                combatActivityInterface.setCurrentProgressIndex(0);
                combatActivityInterface.judgeNextSection(1);
                String userId = null;
                // If the local user cannot be read, the activity is told to show its
                // signed-in-elsewhere message, and userId stays null, which is the value put in
                // the map.
                try {
                    userId = UserDao.getInstance().getLocalUser().getUserId();
                } catch (ContentException e) {
                    e.printStackTrace();
                    combatActivityInterface.outLoginState(combatActivityInterface,"你的账号已在其他设备登录");
                }
                map.put("userId", userId);
                MobclickAgent.onEvent(context, "onClick_afresh_chat");
                break;
            default:
                break;
        }

    }

    public void setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
    }

    public void initPipeiUserData() {
        // Role "A" takes the caller seat and any other role takes the receiver seat. For example,
        // with role "B" the opposite user's avatar and name go on the caller side and the local
        // user's go on the receiver side. getMyRole must not return null.
        if (combatActivityInterface.getMyRole().equals("A")) {
            BitmapUtil.getInstance().displayUserPic(iv_head_caller, myNickUrl);
            tv_nick_name_caller.setText(myNickName);
            BitmapUtil.getInstance().displayUserPic(iv_head_receiver, combatActivityInterface.getOppositeHeadIconUrl());
            tv_nick_name_receiver.setText(combatActivityInterface.getOppositeNickName());
        }else {
            BitmapUtil.getInstance().displayUserPic(iv_head_caller, combatActivityInterface.getOppositeHeadIconUrl());
            tv_nick_name_caller.setText(combatActivityInterface.getOppositeNickName());
            BitmapUtil.getInstance().displayUserPic(iv_head_receiver, myNickUrl);
            tv_nick_name_receiver.setText(myNickName);
        }

        // Both volume icons start at level 0 for each new pairing, and then the 30 s countdown
        // begins.
        iv_volume_caller.setImageResource(R.drawable.yinliang0);
        iv_volume_receiver.setImageResource(R.drawable.yinliang0);
        startTimer();

    }


    @Override
    public void startTimer() {
        // lastTime is the zero point, and startTime is 0. So getLeftTime receives the elapsed time
        // directly: 12500 ms after start, it gets (12500, 0, 30000).
        lastTime = System.currentTimeMillis();
        startTime = 0;
        endTime = 1000 * 30;
        isStart = true;
        // Cancels any earlier tick so that only one countdown updates the view at a time.
        if (future != null) {
            future.cancel(true);
        }
        // Fires at once and then every 100 ms. Each tick only measures elapsed time off the main
        // thread and posts the view update through the UiUtils handler.
        future = executorService.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                gapTime = System.currentTimeMillis() - lastTime;
                UiUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A ContentException from getLeftTime is taken as the end of the
                            // window and leads to the section advance below.
                            int leftTime = GeneralUtils.getLeftTime(startTime + gapTime, startTime, endTime);
                            tv_count_down.setText(leftTime + "");
                        } catch (ContentException e) {
                            e.printStackTrace();
                            // Cancels further ticks first so the section advance below runs once
                            // per expiry; ticks already posted find future null and stop here.
                            if (future == null) {
                                return;
                            }
                            future.cancel(true);
                            future = null;
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_count_down.setText(GeneralUtils.getScore(4, 0));
                                    combatActivityInterface.judgeNextSection(processIndex);
                                }
                            });
                            // Shows "0" at once. The runnable posted above runs after this and
                            // replaces it with getScore(4, 0) before advancing the section.
                            tv_count_down.setText("0");
                        }
                    }
                });
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    @Override
    public void pauseTimer() {

    }

    @Override
    public void stopTimer() {
        // Clearing future as well as cancelling it makes any tick already queued on the main
        // thread return without advancing.
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    @Override
    public void resumeTimer(long timer) {

    }

    public void hangUp() {
        // The result callbacks are empty, so the redial flow continues whether or not the hang-up
        // succeeds.
        AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    /**
     * Uses the same seat mapping as initPipeiUserData: with role "A", the local volume drives the
     * caller icon, and otherwise the receiver icon. getYunxinVolumeLevel turns each raw value into
     * a level first.
     */
    public void setVolumeVlaue(int myRoleVolumeValue, int oppositeVolumeValue) {
        if (combatActivityInterface.getMyRole().equals("A")) {
            processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue), iv_volume_caller);
            processVolumn(GeneralUtils.getYunxinVolumeLevel(oppositeVolumeValue), iv_volume_receiver);
        } else {
            processVolumn(GeneralUtils.getYunxinVolumeLevel(myRoleVolumeValue), iv_volume_receiver);
            processVolumn(GeneralUtils.getYunxinVolumeLevel(oppositeVolumeValue), iv_volume_caller);
        }
    }


    private void processVolumn(int volumnValue, ImageView imageView) {

        // Levels 0 to 8 each pick their own icon. Any other level leaves the icon unchanged.
        switch (volumnValue) {
            case 0:
                imageView.setImageResource(R.drawable.yinliang0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.yinliang1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.yinliang2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.yinliang3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.yinliang4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.yinliang5);
                break;
            case 6:
                imageView.setImageResource(R.drawable.yinliang6);
                break;
            case 7:
                imageView.setImageResource(R.drawable.yinliang7);
                break;
            case 8:
                imageView.setImageResource(R.drawable.yinliang8);
                break;

        }
    }

}
