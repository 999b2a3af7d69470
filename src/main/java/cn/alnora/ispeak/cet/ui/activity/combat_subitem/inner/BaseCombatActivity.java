/*
 * Shared base for combat screens that holds the section and timer position, exam item and user
 * ids, playback flags, and the matched partner's identity, all exposed through plain getters and
 * setters. The interface callbacks do nothing here, except call recording and the missing-file
 * dialog. Audio controls go straight to the AVChatManager singleton. Muting the other side is
 * keyed by the partner accid field, so setOppositeYunxinAccid must run before that mute can target
 * the partner.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner;

import android.content.Context;
import android.view.View;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.dialog.NoFileTipDialog;

import com.netease.nimlib.sdk.avchat.AVChatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 实战界面的基类：环节和计时的状态、对方（小组互动）的信息、通话中的静音、扬声器和录音
 */
public abstract class BaseCombatActivity extends BaseActivity implements CombatActivityInterface {

    //界面状态 -1 正常，其他为离开界面的方式（Constants.KEY_STATE_*）
    protected int activityState = -1;
    protected CompatEntity compatEntity;
    //当前环节
    protected int currentIndex;
    //当前计时所在的 timeArray 位置
    protected int currentProgressIndex;
    protected String examItemId;
    protected String userId;
    public boolean isFinish;
    protected boolean isNeedGoBofang;
    protected boolean isNeekAlert;
    protected boolean isTimerResume;
    /**
     * Returned by reference from getMp3PathList, so callers change this same list.
     */
    protected List<Mp3Entity> mp3PathList = new ArrayList<>();
    protected NoFileTipDialog noFileTipDialog;
    /**
     * Indexed by currentProgressIndex; null until something assigns it, and getTimeArray returns
     * it as is.
     */
    protected long[] timeArray;
    protected long timeStartValue;
    protected long timeEndValue;

    private boolean redFlag;
    private boolean canYunxinLuyin;
    private int currentPipeiType = -1;
    /**
     * The role and partner fields start as empty strings rather than null, so their getters never
     * return null before a match is set.
     */
    private String myRole = "";
    private String matchRole = "";
    private String oppositeUserid = "";
    private String oppositeNickName = "";
    private String oppositeHeadIconUrl = "";
    private String oppositeYunxinAccid = "";
    private String oppositeYunxinToken = "";

    /**
     * Like the other empty callbacks in this class, this does nothing unless a subclass overrides
     * it.
     */
    @Override
    public void judgeNextSection(int index) {
    }

    @Override
    public void initTimeValue(long timeStart) {
    }

    @Override
    public void goToResultPager() {
    }

    @Override
    public void exist() {
    }

    @Override
    public void alertExistDialog(String content, String... args) {
    }

    @Override
    public void initData(int index) {
    }

    /**
     * 开始录下通话
     */
    @Override
    public void recordInCall() {
        // Starts the SDK's audio recording of the current call; stopRecordInCall ends it.
        AVChatManager.getInstance().startAudioRecording();
    }

    /**
     * 结束通话录音，录音文件由 onAudioRecordingCompletion 送回
     */
    @Override
    public boolean stopRecordInCall() {
        // Returns the SDK's boolean result unchanged, so callers can tell whether stopping was
        // accepted.
        return AVChatManager.getInstance().stopAudioRecording();
    }

    @Override
    public void showDialog(String tips) {
    }

    @Override
    public void dismissDialog() {
    }

    /**
     * 资源包文件缺失：确定后删除本题的解析记录（下次进入重新下载），并关闭界面
     */
    @Override
    public void alertFileNotExistDialog(Context context, String popmsg) {
        // Keeps a single such dialog: a second missing-file report while one is visible is
        // ignored.
        if (noFileTipDialog != null && noFileTipDialog.isShowing()) {
            return;
        }
        noFileTipDialog = new NoFileTipDialog(context, R.style.simulationDialog, popmsg);
        noFileTipDialog.setListener(new NoFileTipDialog.CustomDialogListener() {
            @Override
            public void onOkClick(View view) {
                noFileTipDialog.dismiss();
                try {
                    // A failed delete is only logged; the screen still closes.
                    XiuLianEntityDao.deleteXiuLianEntity(examItemId);
                } catch (ContentException e) {
                    e.printStackTrace();
                }
                finish();
            }

            @Override
            public void onCancel(View view) {
                // Cancelling closes the screen but keeps the stored record.
                noFileTipDialog.dismiss();
                finish();
            }
        });
        noFileTipDialog.show();
    }

    public void setSpeaker(boolean speaker) {
        AVChatManager.getInstance().setSpeaker(speaker);
    }

    public void setMuteLocalAudio(boolean mute) {
        // Mutes this side's microphone in the call, so the partner stops hearing this user.
        AVChatManager.getInstance().muteLocalAudio(mute);
    }

    /**
     * 对方静音或取消静音
     */
    public void switchOtherMuteMode(boolean mute) {
        // Uses the stored partner accid, which is the empty string until setOppositeYunxinAccid is
        // called.
        AVChatManager.getInstance().muteRemoteAudio(oppositeYunxinAccid, mute);
    }

    /**
     * 离开界面时把对方静音
     */
    public void switchOtherMuteMode() {
        // Always passes true; unmuting needs the boolean overload.
        switchOtherMuteMode(true);
    }

    public long getTimeStartValue() {
        return timeStartValue;
    }

    public long getTimeEndValue() {
        return timeEndValue;
    }

    public long[] getTimeArray() {
        return timeArray;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentProgressIndex() {
        return currentProgressIndex;
    }

    public void setCurrentProgressIndex(int currentProgressIndex) {
        this.currentProgressIndex = currentProgressIndex;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public String getExamItemId() {
        return examItemId;
    }

    public String getUserId_2() {
        return userId;
    }

    public boolean isNeedGoBofang() {
        return isNeedGoBofang;
    }

    public void setNeedGoBofang(boolean needGoBofang) {
        isNeedGoBofang = needGoBofang;
    }

    public boolean isNeekAlert() {
        return isNeekAlert;
    }

    public List<Mp3Entity> getMp3PathList() {
        return mp3PathList;
    }

    public boolean isRedFlag() {
        return redFlag;
    }

    public void setRedFlag(boolean redFlag) {
        this.redFlag = redFlag;
    }

    public boolean isCanYunxinLuyin() {
        return canYunxinLuyin;
    }

    public void setCanYunxinLuyin(boolean canYunxinLuyin) {
        this.canYunxinLuyin = canYunxinLuyin;
    }

    public int getCurrentPipeiType() {
        return currentPipeiType;
    }

    public void setCurrentPipeiType(int currentPipeiType) {
        this.currentPipeiType = currentPipeiType;
    }

    public String getMyRole() {
        return myRole;
    }

    public void setMyRole(String myRole) {
        this.myRole = myRole;
    }

    public void setMatchRole(String matchRole) {
        this.matchRole = matchRole;
    }

    public String getOppositeUserid() {
        return oppositeUserid;
    }

    public void setOppositeUserid(String oppositeUserid) {
        this.oppositeUserid = oppositeUserid;
    }

    public String getOppositeNickName() {
        return oppositeNickName;
    }

    public void setOppositeNickName(String oppositeNickName) {
        this.oppositeNickName = oppositeNickName;
    }

    public String getOppositeHeadIconUrl() {
        return oppositeHeadIconUrl;
    }

    public void setOppositeHeadIconUrl(String oppositeHeadIconUrl) {
        this.oppositeHeadIconUrl = oppositeHeadIconUrl;
    }

    public String getOppositeYunxinAccid() {
        return oppositeYunxinAccid;
    }

    public void setOppositeYunxinAccid(String oppositeYunxinAccid) {
        this.oppositeYunxinAccid = oppositeYunxinAccid;
    }

    public void setOppositeYunxinToken(String oppositeYunxinToken) {
        this.oppositeYunxinToken = oppositeYunxinToken;
    }
}
