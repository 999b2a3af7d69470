/*
 * Runs the first step of a group speaking session: a microphone check, then a login to the NIM
 * SDK, before the host activity moves on. One shared instance, obtained through getIntroducePager,
 * inflates its layout into the host's parent view in initView. The text of combat_article doubles
 * as the step state: it starts as the device-test label and becomes the invite label once a
 * recording is loud enough. A mic click records through ChiVoice after a permission request, a
 * second click stops it, and the stop callback judges the average volume collected in
 * GetVolumeUtil. Clicking the invite label logs in if needed and then calls judgeNextSection with
 * processIndex.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.ScoreEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.ChiVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceCallBack;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialog;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.util.GetVolumeUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;

/**
 * Implements both the pager and the combat-process interfaces, but only the pager side and the
 * click handling do work; startLuyin, startPlayVideo and resumePlayVideo have empty bodies.
 */
public class GroupCombatFirstPager implements PageInterface, CombatProcessInterface, View.OnClickListener {
    /**
     * True while the next mic click will start a recording, false once a recording has been
     * requested and the next click should stop it.
     */
    private boolean isLuYin = true;
    private KProgressHUD kprogressHUD;
    private TextView btn_trans_vedio;
    private ImageButton luyin_test;
    private TextView combat_article;
    private TextView tv_prompt;
    /**
     * Both dialogs are built the first time they are needed, reused after that, and set back to
     * null by initSetting.
     */
    private SimulationDialog noVoiceDialog;
    private SimulationDialog littleVoicedialog;
    private LinearLayout ll_group_test;
    private RelativeLayout rl_group_test2;
    private GroupInteractionCombatActivity context;
    View contentView;
    BaseCombatActivity combatActivityInterface;
    ViewGroup parentViewGroup;
    /**
     * NIM credentials copied from the User by either initData overload and read by doYunxinLogin.
     */
    String localUserYunxinAccid;
    String localUserYunxinToken;
    /**
     * Passed to judgeNextSection once NIM is logged in. Only setProcessIndex writes it; the
     * processIndex varargs given to initData are not stored.
     */
    int processIndex;
    /**
     * The one instance handed out by both getIntroducePager overloads. It outlives any single
     * activity, so its views and listeners belong to whichever host last ran initView.
     */
    static GroupCombatFirstPager instance;

    private GroupCombatFirstPager() {
    }

    private GroupCombatFirstPager(View contentView,
                                  BaseCombatActivity combatActivityInterface) {

        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }

    private GroupCombatFirstPager(ViewGroup parentViewGroup,
                                  BaseCombatActivity combatActivityInterface) {

        this.parentViewGroup = parentViewGroup;

        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * Picks one of eleven mic images by subtracting 26 and truncating toward zero. For example,
     * 28.7 gives 2 and yuyin3, and 25.5 gives 0 and yuyin1 because the cast truncates -0.5 to 0.
     * Levels at or below 25, or at or above 37, fall to default and keep the current image. Every
     * level is still passed to GetVolumeUtil for the later average, whether an image changes or
     * not.
     */
    private void processVolume(double voiceValue, ImageButton button) {
        GetVolumeUtil.setVolume(voiceValue);
        int tempVolume = (int) (voiceValue - 26);
        switch (tempVolume) {
            case 0:
                button.setBackgroundResource(R.drawable.yuyin1);
                break;
            case 1:
                button.setBackgroundResource(R.drawable.yuyin2);
                break;
            case 2:
                button.setBackgroundResource(R.drawable.yuyin3);
                break;
            case 3:
                button.setBackgroundResource(R.drawable.yuyin4);
                break;
            case 4:
                button.setBackgroundResource(R.drawable.yuyin5);
                break;
            case 5:
                button.setBackgroundResource(R.drawable.yuyin6);
                break;
            case 6:
                button.setBackgroundResource(R.drawable.yuyin7);
                break;
            case 7:
                button.setBackgroundResource(R.drawable.yuyin8);
                break;
            case 8:
                button.setBackgroundResource(R.drawable.yuyin9);
                break;
            case 9:
                button.setBackgroundResource(R.drawable.yuyin10);
                break;
            case 10:
                button.setBackgroundResource(R.drawable.yuyin11);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the instance lazily with double-checked locking. An instance made here has no
     * activity or parent view, so the two-argument overload must run before initView uses them.
     */
    public static GroupCombatFirstPager getIntroducePager() {
        if (instance == null) {
            synchronized (GroupCombatFirstPager.class) {
                if (instance == null) {
                    instance = new GroupCombatFirstPager();
                }
            }
        }
        return instance;
    }

    /**
     * On the first call this creates the instance. On later calls it rebinds the existing instance
     * to the given activity and parent, so the most recent host wins.
     */
    public static GroupCombatFirstPager getIntroducePager(
            BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {

        if (instance == null) {
            synchronized (GroupCombatFirstPager.class) {
                if (instance == null) {
                    instance = new GroupCombatFirstPager(viewGroup, combatActivityInterface);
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
        contentView = View
                .inflate(combatActivityInterface, R.layout.pager_group_combat_first, parentViewGroup);
        ll_group_test = (LinearLayout) contentView.findViewById(R.id.ll_group_test);
        rl_group_test2 = (RelativeLayout) contentView.findViewById(R.id.rl_group_test2);
        tv_prompt = (TextView) contentView.findViewById(R.id.tv_prompt);
        luyin_test = (ImageButton) contentView.findViewById(R.id.luyin_test);
        btn_trans_vedio = (TextView) contentView.findViewById(R.id.btn_trans_vedio);
        combat_article = (TextView) contentView.findViewById(R.id.combat_article);
        // onClick compares against this exact text to tell the test step from the invite step, so
        // the strings here, in initSetting and in onClick must stay identical.
        combat_article.setText("测试语音设备");
        btn_trans_vedio.setText(combatActivityInterface.getResources().getString(R.string.group_combat_text_first));
        ll_group_test.setVisibility(View.VISIBLE);
        rl_group_test2.setVisibility(View.INVISIBLE);
        combat_article.setOnClickListener(this);
        luyin_test.setOnClickListener(this);
        GetVolumeUtil.setNumber(10);
    }


    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void startLuyin(int processIndex) {

    }

    @Override
    public void startPlayVideo() {

    }

    @Override
    public void resumePlayVideo() {

    }

    @Override
    public void initSetting() {
        ll_group_test.setVisibility(View.VISIBLE);
        rl_group_test2.setVisibility(View.INVISIBLE);
        btn_trans_vedio.setText(combatActivityInterface.getResources().getString(R.string.group_combat_text_first));
        combat_article.setText("测试语音设备");
        isLuYin = true;
        tv_prompt.setText("请大声念出hello!");
        luyin_test.setBackgroundResource(R.drawable.tiaoshi);
        noVoiceDialog = null;
        littleVoicedialog = null;
    }

    @Override
    public void initData(CompatEntity compatEntity, User user, int... processIndex) {
        localUserYunxinToken = user.getYunxinToken();
        localUserYunxinAccid = user.getYunxinAccid();
    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... processIndex) {
        localUserYunxinToken = user.getYunxinToken();
        localUserYunxinAccid = user.getYunxinAccid();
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
    public void onClick(View v) {
        switch (v.getId()) {
            // On the test label, the recorder panel is revealed and the host is told to enter step
            // 0. Any other label means the invite step, which goes ahead only once NIM reports
            // LOGINED.
            case R.id.combat_article:
                if (combat_article.getText().toString().equals("测试语音设备")) {
                    ll_group_test.setVisibility(View.INVISIBLE);
                    rl_group_test2.setVisibility(View.VISIBLE);
                    combatActivityInterface.initData(0);

                } else {
                    StatusCode statusCode = NIMClient.getStatus();
                    System.out.println("NIMClient statusCode:" + statusCode.getValue());
                    if (statusCode != StatusCode.LOGINED) {
                        // Dismisses a HUD still showing from an earlier tap so that repeated taps
                        // do not leave one on screen. The new HUD cannot be cancelled and is
                        // dismissed only by the login callbacks.
                        if (kprogressHUD != null && kprogressHUD.isShowing()) {
                            kprogressHUD.dismiss();
                        }
                        kprogressHUD = KProgressHUD.create(combatActivityInterface)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setCancellable(false)
                                .setLabel("云信登录中...");
                        kprogressHUD.show();
                        doYunxinLogin();
                    } else {
                        combatActivityInterface.judgeNextSection(processIndex);
                    }
                }
                break;
            case R.id.luyin_test:
                // The first click starts recording and reports step 1 to the host. The second
                // click stops ChiVoice and reports step 2. The recording is judged later, in
                // onRecordStop, not here.
                if (isLuYin) {
                    tv_prompt.setText("点击话筒，结束");
                    luyin_test.setBackgroundResource(R.drawable.tiaoshi1);
                    setLuYin();
                    combatActivityInterface.initData(1);
                } else {
                    ChiVoice.getInstance().stop();
                    combatActivityInterface.initData(2);

                }
                break;
            default:
                break;
        }

    }


    private void setLuYin() {
        // The flag is cleared before the permission prompt so that the next mic click takes the
        // stop branch. The denial callback sets it back to true.
        isLuYin = false;
        combatActivityInterface.requestPermission(100, "android.permission.RECORD_AUDIO", () -> {
            try {
                // Gives each attempt its own file, named
                // <recordPath>/<currentMillis>_<userId>.wav, and onRecordStop reopens that path.
                String myRecordPath = SDCardUtil.getInstance().getRecordPath() + File.separator + System.currentTimeMillis() + "_" + combatActivityInterface.getUserId_2() + ".wav";
                ChiVoice.getInstance().start(myRecordPath, new VoiceCallBack() {
                    long startTime;
                    @Override
                    public void onRecordStart(long startTime) {
                    }

                    @Override
                    public void onRecordStop(long endTime) {
                        // A file that is missing, not a regular file, or empty is treated as
                        // blocked recording: the mic returns to idle and the volume is not judged.
                        File file = new File(myRecordPath);
                        if (!file.isFile()  || !file.exists() || file.length() <= 0) {
                            // View changes are posted to the UiUtils handler instead of being made
                            // directly inside the recorder callback.
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeTextLong(combatActivityInterface, "请查看录音权限!");
                                    isLuYin = true;
                                    tv_prompt.setText("请大声念出hello!");
                                    luyin_test.setBackgroundResource(R.drawable.tiaoshi);
                                }
                            });
                            return;
                        }
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // An average above 30 passes the test: the invite label is shown
                                // and the samples are cleared. An average of exactly 0 shows the
                                // no-voice dialog. Anything from just above 0 up to 30 shows the
                                // little-voice dialog. Both failure paths return the mic to idle
                                // so the user can record again.
                                if (GetVolumeUtil.getValuesAverage() > 30) {
                                    ll_group_test.setVisibility(View.VISIBLE);
                                    rl_group_test2.setVisibility(View.INVISIBLE);
                                    btn_trans_vedio.setText(combatActivityInterface.getResources().getString(R.string.group_combat_text_second));
                                    combat_article.setText("邀请");
                                    GetVolumeUtil.clearData();
                                } else if (GetVolumeUtil.getValuesAverage() == 0) {
                                    // The dialog is built on first use and reused after that. Show
                                    // and dismiss are each guarded by isShowing and wrapped, so a
                                    // failure is only printed.
                                    if (noVoiceDialog == null) {
                                        noVoiceDialog = new SimulationDialog(combatActivityInterface,
                                                R.style.simulationDialog, R.layout.dialog_prompt_no_volume, new SimulationDialog.SimulationDialogListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.btn_cancel:
                                                        try {
                                                            if (noVoiceDialog.isShowing()) {
                                                                noVoiceDialog.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        try {
                                            if (!noVoiceDialog.isShowing()) {
                                                noVoiceDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            if (!noVoiceDialog.isShowing()) {
                                                noVoiceDialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    isLuYin = true;
                                    tv_prompt.setText("请大声念出hello!");
                                    luyin_test.setBackgroundResource(R.drawable.tiaoshi);
                                } else {
                                    // Same build-once, guarded-show pattern as the no-voice
                                    // dialog, using the low-volume layout.
                                    if (littleVoicedialog == null) {
                                        littleVoicedialog = new SimulationDialog(combatActivityInterface,
                                                R.style.simulationDialog, R.layout.dialog_prompt_little_volume, new SimulationDialog.SimulationDialogListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.btn_cancel:
                                                        try {
                                                            if (littleVoicedialog.isShowing()) {
                                                                littleVoicedialog.dismiss();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        try {
                                            if (!littleVoicedialog.isShowing()) {
                                                littleVoicedialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            if (!littleVoicedialog.isShowing()) {
                                                littleVoicedialog.show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    isLuYin = true;
                                    tv_prompt.setText("请大声念出hello!");
                                    luyin_test.setBackgroundResource(R.drawable.tiaoshi);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRecording(double voiceValue) {
                        // Each level sample updates the mic image as it arrives, and processVolume
                        // also stores it for the average judged on stop.
                        UiUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                processVolume(voiceValue, luyin_test);
                            }
                        });
                    }

                    @Override
                    public void onRecordEnd(ScoreEntity scoreEntity) {
                    }

                    @Override
                    public void onRecordError(String error) {

                    }

                });
            } catch (ContentException e) {
                // A start failure is only printed. The flag stays false, so the next mic click
                // goes to the stop branch.
                e.printStackTrace();
            }
        }, () -> {
            isLuYin = true;
            luyin_test.setBackgroundResource(R.drawable.tiaoshi);
            ToastUtil.makeTextLong(combatActivityInterface, "请查看录音权限!");
        });

    }

    public int getProcessIndex() {
        return processIndex;
    }

    /**
     * Must be set before the invite label is clicked, because both the already-logged-in path and
     * the login success callback read it.
     */
    public void setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
    }

    /**
     * Logs in with the credentials stored by initData. All three callbacks dismiss the HUD shown
     * by onClick, and only onSuccess advances through judgeNextSection. Code 408 shows the timeout
     * toast, 302 the account-error toast, and any other code or an exception shows the generic
     * failure toast. The label stays on invite, so the user can tap again.
     */
    public void doYunxinLogin() {
        System.out.println("Yunxin localUserYunxinAccid:" + localUserYunxinAccid);
        LoginInfo info = new LoginInfo(localUserYunxinAccid, localUserYunxinToken);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                if (kprogressHUD != null) {
                    kprogressHUD.dismiss();
                }
                combatActivityInterface.judgeNextSection(processIndex);
                System.out.println("Yunxin ... Loginsuccess ......");
            }

            @Override
            public void onFailed(int code) {
                if (kprogressHUD != null) {
                    kprogressHUD.dismiss();
                }
                if (code == 408) {
                    ToastUtil.makeText(combatActivityInterface, "云信登录超时!");
                } else if (code == 302) {
                    ToastUtil.makeText(combatActivityInterface, "云信登录账号错误!");
                } else {
                    ToastUtil.makeText(combatActivityInterface, "云信登录失败!");
                }
                System.out.println("Yunxin ... onFailed ......");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.makeText(combatActivityInterface, "云信登录失败!");
                if (kprogressHUD != null) {
                    kprogressHUD.dismiss();
                }
                System.out.println("Yunxin ... exception" + exception.getMessage());
            }
        };
        // 调用SDK登录接口
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }
}
