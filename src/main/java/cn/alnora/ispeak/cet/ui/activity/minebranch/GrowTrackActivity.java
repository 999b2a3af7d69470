/*
 * Text page listing, for each of the twelve practice types, the last learn time stored for the
 * local user, shown as yyyy-MM-dd HH:mm or as not yet practised.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import cn.alnora.ispeak.cet.modle.bean.zip.LearnTime;
import cn.alnora.ispeak.cet.modle.dao.LearnTimeDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.ui.activity.inner.TextPageActivity;
import cn.alnora.ispeak.cet.util.DateUtils;

/**
 * 成长轨迹：本地记录的各模块最近一次学习时间
 */
public class GrowTrackActivity extends TextPageActivity {

    /** 练习类型 0-11 的名称，与结果页分享时的题型名称一致 */
    private static final String[] NAMES = {"四级自我介绍", "四级短文朗读", "四级问答", "四级个人陈述", "四级小组互动",
            "六级自我介绍", "六级简短回答", "六级陈述类型", "六级讨论试题", "六级问答", "四级全真模拟", "六级全真模拟"};

    @Override
    protected String pageTitle() {
        return "成长轨迹";
    }

    @Override
    protected CharSequence pageText() {
        StringBuilder track = new StringBuilder();
        try {
            LearnTime learnTime = LearnTimeDao.getInstance().getUserId(UserDao.getInstance().getLocalUser().getUserId());
            // Index i doubles as the type passed to getLastLearnearnTime, so the order of NAMES
            // must match the stored type numbering.
            for (int i = 0; i < NAMES.length; i++) {
                long time = LearnTimeDao.getInstance().getLastLearnearnTime(learnTime, i);
                track.append(NAMES[i]).append("：")
                        .append(time > 0 ? DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", time) : "还没有练习")
                        .append('\n');
            }
        } catch (ContentException e) {
            e.printStackTrace();
            track.append("还没有学习记录，快去练习吧!");
        }
        // The builder itself is returned as the body's CharSequence.
        return track;
    }
}
