/*
 * Start page shown before each task of the simulated test. setContent writes the task number and
 * its English and Chinese names for a type code, then waits briefly before calling
 * judgeNextSection with processIndex. The wait is a chain: each ThreadShow sleeps one second on a
 * new thread and then sends BEGIN to the handler, which either adds 1000 ms to time and starts the
 * next ThreadShow or advances the section. The page is one shared instance, rebound through the
 * two-argument getIntroducePager and dropped by initSetting.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
 * 功能：CET真正模拟的开始页面
 */

public class ReallyTestSimulationStartPager implements PageInterface, CombatProcessInterface, View.OnClickListener {

    /**
     * Shared across screens until initSetting sets it to null.
     */
    static ReallyTestSimulationStartPager instance;
    View contentView;
    BaseCombatActivity combatActivityInterface;
    ViewGroup parentViewGroup;
    TextView tv_task;
    TextView tv_en_name;
    TextView tv_ch_name;
    /**
     * Milliseconds counted so far in the wait. setContent resets it, and the handler adds 1000 per
     * message.
     */
    int time = 0;

    @Override
    public void initView() {
        // Needs the activity and parent given to getIntroducePager(activity, parent), so call that
        // before this.
        contentView = View.inflate(combatActivityInterface, R.layout.item_simulation_article, parentViewGroup);
        tv_task = (TextView) contentView.findViewById(R.id.tv_task);
        tv_en_name = (TextView) contentView.findViewById(R.id.tv_en_name);
        tv_ch_name = (TextView) contentView.findViewById(R.id.tv_ch_name);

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
     * Returns the shared page. If none exists, it creates one with no activity or parent.
     */
    public static ReallyTestSimulationStartPager getIntroducePager() {
        if (instance == null) {
            synchronized (ReallyTestSimulationStartPager.class) {
                if (instance == null) {
                    instance = new ReallyTestSimulationStartPager();
                }
            }
        }
        return instance;
    }

    /**
     * Double-checked creation on the class lock. An existing page is rebound to the given activity
     * and parent.
     */
    public static ReallyTestSimulationStartPager getIntroducePager(BaseCombatActivity combatActivityInterface, ViewGroup viewGroup) {
        if (instance == null) {
            synchronized (ReallyTestSimulationStartPager.class) {
                if (instance == null) {
                    instance = new ReallyTestSimulationStartPager(viewGroup, combatActivityInterface);
                }
            }
        } else {
            instance.setCombatActivityInterface(combatActivityInterface);
            instance.setParentViewGroup(viewGroup);

        }
        return instance;
    }

    private ReallyTestSimulationStartPager() {

    }

    /**
     * @param contentView             当前页面的内容视图
     * @param combatActivityInterface 当前可以得到的实战类的接口
     */
    private ReallyTestSimulationStartPager(View contentView, BaseCombatActivity combatActivityInterface) {
        this.contentView = contentView;
        this.combatActivityInterface = combatActivityInterface;
    }

    /**
     * @param parentViewGroup          当前Fragment的上级目录
     * @param combatActivityInterface 当前可以得到的实战类的接口
     */
    private ReallyTestSimulationStartPager(ViewGroup parentViewGroup, BaseCombatActivity combatActivityInterface) {
        this.parentViewGroup = parentViewGroup;
        this.combatActivityInterface = combatActivityInterface;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * 设置当前是第几题
     */
    public void setContent(int type) {
        // Only the type codes 9, 14, 19 and 24 change the labels. Any other code keeps the
        // previous labels but still starts the wait.
        if (type == 9){
            tv_task.setText("Task 1");
            tv_en_name.setText("Read Aloud");
            tv_ch_name.setText("短文朗读");
        }else if (type == 14){
            tv_task.setText("Task 2");
            tv_en_name.setText("Question and Answer");
            tv_ch_name.setText("提问与回答");
        }else if (type == 19){
            tv_task.setText("Task 3");
            tv_en_name.setText("Individual Presentation");
            tv_ch_name.setText("个人陈述");
        }else if (type == 24){
            tv_task.setText("Task 4");
            tv_en_name.setText("Pair Work");
            tv_ch_name.setText("小组互动");
        }
        // Restarts the count at zero and begins the first one-second step.
        time = 0;
        new Thread(new ThreadShow()).start();
    }

    private static final int BEGIN = 0;
    int processIndex;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this page. Build the
     * page on the main thread so that judgeNextSection runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BEGIN:
                    // 每秒一次，计满后进入下一环节
                    if (combatActivityInterface == null || combatActivityInterface.isFinishing()) {
                        break;
                    }
                    // For example, after setContent, time is 0. At 1 s it becomes 1000, at 2 s it
                    // becomes 2000, and at 3 s the check 2000 >= 2000 passes, so the section
                    // advances about three seconds after setContent.
                    if (time >= 2000) {
                        combatActivityInterface.judgeNextSection(processIndex);
                    } else {
                        time = time + 1000;
                        new Thread(new ThreadShow()).start();
                    }
                    break;
            }
        }
    };

    /**
     * One step of the wait: a single sleep followed by a single BEGIN message. The handler starts
     * the next step.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            try {
                // If the sleep is interrupted, the exception is printed, no message is sent and
                // the chain stops without advancing.
                Thread.sleep(1000);
                Message msg = Message.obtain();
                msg.what = BEGIN;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getProcessIndex() {
        return processIndex;
    }

    /**
     * Read by the handler when the wait ends, so set it before then.
     */
    public void setProcessIndex(int processIndex) {
        this.processIndex = processIndex;
    }
}
