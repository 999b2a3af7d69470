/*
 * Contract for an exam-process page: shared settings, data setup from either exam entity type plus
 * a user, video start and resume, and starting a recording.
 */
package cn.alnora.ispeak.cet.ui.pager.inner;

import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;

import java.io.FileNotFoundException;

public interface CombatProcessInterface {

    /**
     * 公共 设置一些该页面的数据
     */
    void initSetting();

    /**
     * 兼容实战特训
     */
     void initData(CompatEntity compatEntity, User user, int... type) throws FileNotFoundException;

    /**
     * 真实模拟考试
     */
     void initData(TrueSimulationEntity entity2, User user, int... type) throws FileNotFoundException;


    /**
     * 开始播放视频
     */
    void startPlayVideo();

    /**
     * 恢复播放视频
     */
    void resumePlayVideo();


    /**
     * 开始录音
     */
    void startLuyin(int type);

}
