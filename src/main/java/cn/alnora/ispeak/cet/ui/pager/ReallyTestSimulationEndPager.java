/*
 * End page of the simulated test. It inflates a layout with a tip text and a button, and the
 * button hands control to the activity's goToResultPager. Like the other pagers, it is one shared
 * instance: the two-argument getIntroducePager binds it to the current activity and parent,
 * initView inflates the view, and initSetting clears the shared instance. Its recording, video and
 * data callbacks have empty bodies.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.BaseCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.inner.CombatActivityInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.CombatProcessInterface;
import cn.alnora.ispeak.cet.ui.pager.inner.PageInterface;

/**
 * 功能：CET真正模拟的结束页
 */

public class ReallyTestSimulationEndPager implements PageInterface, CombatProcessInterface, View.OnClickListener {

    /**
     * Shared across screens until initSetting sets it to null. The next getIntroducePager call
     * then builds a new page.
     */
    static ReallyTestSimulationEndPager instance;
    View contentView;
    BaseCombatActivity combatActivityInterface;
    ViewGroup parentViewGroup;
    Button btn_check_answer;
    TextView check_answer_tips;


    @Override
    public void initView() {
        // Inflates into parentViewGroup using the activity as the context. Both are set by
        // getIntroducePager(activity, parent), so call that first.
        contentView = View.inflate(combatActivityInterface, R.layout.item_simulation_end, parentViewGroup);
        check_answer_tips = (TextView) contentView.findViewById(R.id.check_answer_tips);
        btn_check_answer = (Button) contentView.findViewById(R.id.btn_check_answer);

        btn_check_answer.setOnClickListener(this);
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
        // Called when the test screen is destroyed: the shared instance lets go of it and its views.
        instance = null;
    }

    @Override
    public void initData(CompatEntity compatEntity, User user, int... index) {

    }

    @Override
    public void initData(TrueSimulationEntity compatEntity, User user, int... index) {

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

    /**
     * Returns the shared page. If none exists, it creates one with no activity or parent, which
     * cannot inflate until the setters run.
     */
    public static ReallyTestSimulationEndPager getIntroducePager() {
        if (instance == null) {
            synchronized (ReallyTestSimulationEndPager.class) {
                if (instance == null) {
                    instance = new ReallyTestSimulationEndPager();
                }
            }
        }
        return instance;
    }

    /**
     * Double-checked creation on the class lock. An existing page keeps its identity, but its
     * activity and parent are replaced by the arguments.
     */
    public static ReallyTestSimulationEndPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
        if (instance == null) {
            synchronized (ReallyTestSimulationEndPager.class) {
                if (instance == null) {
                    instance = new ReallyTestSimulationEndPager(viewGroup, combatActivityInterface);
                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);

        }
        return instance;
    }

    /**
     * @param parentViewGroup          当前页面的上级目录
     * @param combatActivityInterface  当前可以得到的实战类的接口
     */
    private ReallyTestSimulationEndPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
    }


    private ReallyTestSimulationEndPager() {
    }

    private ReallyTestSimulationEndPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }


    private void setLuYin() {

    }


    @Override
    public void onClick(View v) {
        // Only the check-answer button reacts; other ids fall through the switch without action.
        switch (v.getId()){
            case R.id.btn_check_answer:
                combatActivityInterface.goToResultPager();
                break;
        }
    }
}
