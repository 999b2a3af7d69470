/*
 * Countdown timer contract: start, pause, stop, and a resume that receives the time to count from.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

public interface CombatPrepareInterface {

    /**
     * 开始倒计时
     */

    void startTimer();


    /**
     * 倒计时暂停
     */
    void pauseTimer();


    /**
     * 恢复倒计时继续执行
     */
    void resumeTimer(long countDownTime);

    /**
     * 结束计时
     */
    void stopTimer();
}
