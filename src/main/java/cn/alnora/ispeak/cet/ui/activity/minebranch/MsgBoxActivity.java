/*
 * Shows the signed-in user's stored message-box entries in a list, refreshes them from the server,
 * and lets the user delete them all. initView reads the local user id and injects the presenter
 * through a Dagger component. It then draws whatever MsgBoxDao already holds and starts a network
 * refresh behind a progress overlay that cannot be cancelled. The presenter answers through
 * errorMsg or successMsg, and both dismiss the overlay. Success re-reads MsgBoxDao, so the
 * refreshed rows must already be stored there when that callback runs. Row text expand and
 * collapse is tracked here through clickNum and the position pair the adapter reports.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerMineInfoComponent;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.modle.adapter.MsgBoxAdapterNew;
import cn.alnora.ispeak.cet.modle.adapter.MyItemClickListener;
import cn.alnora.ispeak.cet.modle.bean.MsgBoxBean;
import cn.alnora.ispeak.cet.modle.dao.MsgBoxDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.ui.view.MoreTextView;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements MyItemClickListener so the adapter can report clicks on a row's text back to this
 * activity.
 */
public class MsgBoxActivity extends BaseActivity implements View.OnClickListener, MyItemClickListener {
    private static final String TAG = "MsgBoxActivity";
    private ListView lv_msg_box;
    private ImageView iv_mine;
    @Inject
    MineInfoPresenter mineInfoPresenter;
    MineInfoModule mineInfoModule;
    /**
     * Created on each refresh. errorMsg and successMsg dismiss it, so they rely on
     * getFunctionListFromInternet having run first.
     */
    KProgressHUD hud2;
    /**
     * The same reference is handed to the adapter, so clearing it also empties what the adapter
     * holds.
     */
    private List<MsgBoxBean> msgBoxBeanList;
    private MsgBoxAdapterNew msmAdapter;
    /**
     * Stays null if reading the local user throws in initView, and later DAO calls then receive
     * null.
     */
    String userId;
    /**
     * Last-read time of the message box for userId, sent to the presenter as the point to refresh
     * from.
     */
    long msgtime;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_msg_box, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setHeadShow(true);
        setViewtitle("我的消息");
        lv_msg_box = (ListView) findViewById(R.id.lv_msg_box);
        iv_mine = (ImageView) findViewById(R.id.iv_mine);
        iv_mine.setVisibility(View.VISIBLE);
        // The header icon is reused as the delete-all button: it shows only its shanchumsg
        // background, because resource id 0 clears the foreground image.
        iv_mine.setMaxWidth(0);
        iv_mine.setBackgroundResource(R.drawable.shanchumsg);
        iv_mine.setImageResource(0);
        iv_mine.setOnClickListener(this);
        try {
            userId = UserDao.getInstance().getLocalUser().getUserId();
        } catch (ContentException e) {
            e.printStackTrace();
        }
        // Injection must finish before getFunctionListFromInternet, which calls
        // mineInfoPresenter.msgBox.
        mineInfoModule = new MineInfoModule(this);
        DaggerMineInfoComponent daggerMineInfoComponent = (DaggerMineInfoComponent) DaggerMineInfoComponent.builder().mineInfoModule(mineInfoModule).build();
        daggerMineInfoComponent.in(this);
        // Local rows are drawn first, so the list has content while the network refresh runs.
        getLocalDataAndShow();
        getFunctionListFromInternet();
    }

    /**
     * 从网络加载信息
     */
    private void getFunctionListFromInternet() {
        // The overlay is shown before the DAO lookup. If the lookup throws, the catch dismisses
        // it; otherwise it stays up until the presenter calls back.
        try {
            hud2 = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在刷新消息列表...")
                    .setCancellable(false);
            hud2.show();
            msgtime = UserDao.getInstance().getUserId(userId).getLastReadMsgBoxTime();
            mineInfoPresenter.msgBox(msgtime);
        } catch (ContentException e) {
            e.printStackTrace();
            hud2.dismiss();
        }
    }

    /**
     * On the first call this creates the adapter, and on later calls it swaps in the new data and
     * notifies. If the DAO throws, the previously loaded list, if any, is cleared and handed to
     * the adapter, so stale rows disappear. If nothing was ever loaded, the adapter receives null.
     */
    private void getLocalDataAndShow() {
        try {
            msgBoxBeanList = MsgBoxDao.getInstance().getMsgBoxBeanBy(userId);
            if (msmAdapter == null) {
                // this is passed twice: once as the context and once as the listener that receives
                // onMyItemTextViewClick.
                msmAdapter = new MsgBoxAdapterNew(this, msgBoxBeanList, R.layout.item_cst_swipe, this);
                lv_msg_box = (ListView) findViewById(R.id.lv_msg_box);
                lv_msg_box.setAdapter(msmAdapter);
            } else {
                lv_msg_box = (ListView) findViewById(R.id.lv_msg_box);
                msmAdapter.setDatas(msgBoxBeanList);
                msmAdapter.notifyDataSetChanged();
            }
        } catch (ContentException e) {
            e.printStackTrace();
            if (msmAdapter == null) {
                if (msgBoxBeanList != null) {
                    msgBoxBeanList.clear();
                }
                msmAdapter = new MsgBoxAdapterNew(this, msgBoxBeanList, R.layout.item_cst_swipe, this);
                lv_msg_box.setAdapter(msmAdapter);
            } else {
                if (msgBoxBeanList != null) {
                    msgBoxBeanList.clear();
                }
                msmAdapter.setDatas(msgBoxBeanList);
                msmAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Only the header delete icon is handled here.
        switch (view.getId()) {
            case R.id.iv_mine:
                setPortraitDialog();
                break;
        }
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        hud2.dismiss();
        // A first extra argument of "0001" goes to outLoginState. Any other first argument, or no
        // arguments, shows msg as a toast.
        if (args != null && args.length > 0) {
            if (args[0].equals("0001")) {
                outLoginState(this, msg);
            } else {
                ToastUtil.makeText(this, msg);
            }
        } else {
            ToastUtil.makeText(this, msg);
        }
    }

    @Override
    public void successMsg(String msg, String... args) {
        // Reloads from MsgBoxDao before the base class handles the message.
        hud2.dismiss();
        getLocalDataAndShow();
        super.successMsg(msg, args);
    }

    /**
     * Asks for confirmation before deleting. The negative button has no listener and only closes
     * the dialog, and back or an outside tap also closes it with no deletion.
     */
    private void setPortraitDialog() {
        // 这里使用了 android.support.v7.app.AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -3);
        builder.setMessage("确定要清空所有通知消息？")
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes every stored message for userId, then reloads so the list
                        // reflects the deletion.
                        MsgBoxDao.getInstance().deldteBy(userId);
                        getLocalDataAndShow();
                    }
                })
                .setNegativeButton("取消", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page tracking; onPageStart here is paired with onPageEnd in onPause
        // under the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }

    /**
     * Counts consecutive clicks on the same row, restarting at 1 when a different row is clicked.
     */
    private int clickNum = 1;

    @Override
    public void onMyItemTextViewClick(MoreTextView view, ImageView iv_arrow, int position, int mLastPosition) {
        msmAdapter.notifyDataSetChanged();
        // Example: a different row is clicked, so clickNum becomes 1 and the row expands. Clicking
        // it again with position equal to mLastPosition gives 2, which is even, so it collapses. A
        // third click gives 3, which is odd, so it expands again.
        if (position == mLastPosition) {
            clickNum++;
            if (clickNum % 2 == 1) {//1，3，5，7，9
                view.setIsExpand(true);
                iv_arrow.setImageResource(R.drawable.arrow_up);
            } else {//2，4，6，8
                view.setIsExpand(false);
                iv_arrow.setImageResource(R.drawable.arrow_down);
            }
        } else {
            clickNum = 1;//第一次
            view.setIsExpand(true);
            iv_arrow.setImageResource(R.drawable.arrow_up);
        }
        // Runs after setIsExpand in every branch, so it sees the state chosen above.
        view.setTextExpandOrBack();
    }
}
