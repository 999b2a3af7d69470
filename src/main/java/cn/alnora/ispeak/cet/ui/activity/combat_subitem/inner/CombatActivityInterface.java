/*
 * Callbacks a combat screen offers its pages: moving between sections, timing, results and exit,
 * prompts, and starting or stopping call recording, where stopping reports success as a boolean.
 */
package cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner;

import android.content.Context;

/**
 * 实战界面给各个 Pager 的回调：环节切换、计时、结果页、退出与提示框、通话录音
 */
public interface CombatActivityInterface {

    void judgeNextSection(int index);

    void initTimeValue(long timeStart);

    void goToResultPager();

    void exist();

    void alertExistDialog(String content, String... args);

    void initData(int index);

    void recordInCall();

    boolean stopRecordInCall();

    void showDialog(String tips);

    void dismissDialog();

    void alertFileNotExistDialog(Context context, String popmsg);
}
