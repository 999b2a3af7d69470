/*
 * Shows the result page of a practice set, listing the set's recorded MP3 clips with play, pause
 * and seek controls, and lets the user go on to the next set or into the matching practice mode.
 * The hosting activity gets one shared instance from getIntroducePager, which inflates the views;
 * resultPageInit then loads the clips for an item and binds them to the inner RecyclerView
 * adapter. The next-set path runs onClick → itemOperation (purchase or activation check) →
 * downloadResource (timestamp check) → either loadLocalResource, which restarts
 * ExeriseDetailActivity, or wifiAndDownload → downloadZip → testParseData on a worker thread. The
 * download result goes back through the loadSuccess flag and the CustomDialog built by showDialog.
 */
package cn.alnora.ispeak.cet.ui.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.zip.Mp3Entity;
import cn.alnora.ispeak.cet.modle.bean.zip.TrainsEntity;
import cn.alnora.ispeak.cet.modle.chiVoice.MediaPlayVoice;
import cn.alnora.ispeak.cet.modle.chiVoice.inner.VoiceBofangListener;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.Mp3EntityDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.ZipNotFoundException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity;
import cn.alnora.ispeak.cet.ui.dialog.CustomDialog;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogBuyExersize;
import cn.alnora.ispeak.cet.ui.dialog.SimulationDialogMoreExersize;
import cn.alnora.ispeak.cet.ui.fragment.TrainExeriseDetailFragment;
import cn.alnora.ispeak.cet.ui.pager.inner.BaseResultPager;
import cn.alnora.ispeak.cet.util.GeneralUtils;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;
import cn.alnora.ispeak.cet.util.ZipUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朗读数据
 */
public class TrainsLuyinResultNoScorePager  extends BaseResultPager implements View.OnClickListener{
    /**
     * Host activity, used for views, dialogs, database keys and starting activities; every setter
     * and constructor casts the given activity to ExeriseDetailActivity.
     */
    private ExeriseDetailActivity context;
    private View contentView;
    Button btn_more_exersize, btn_shizhan;
    public SimulationDialogMoreExersize dialogMoreExersize;   //本地资源不存在，需要下载的dialog
    LinearLayoutManager linearLayoutManager;
    CustomDialog dialog;  //自定义的dialog
    boolean loadSuccess;   //资源包是否下载成功
    RecyclerView recylerview;
    public SimulationDialogBuyExersize dialogBuyExersize;
    /**
     * Index of the current set in list; the next-set button always works on clickPosition + 1.
     */
    int clickPosition;
    /**
     * 载入的题目数据
     */
    private List<ExeriseItem> list;
    LinearLayout ll_xunlian_result_bottom;
    /**
     * Chooses which practice activity btn_shizhan opens: 0, 2 and 3 are handled, and any other
     * value makes that button do nothing.
     */
    int uiType;
    private String exeriseName;
    List<Mp3Entity> mp3EntityList;
    /**
     * Pager-level playback state (0 initial, 4 stopped); the adapter keeps its own field of the
     * same name, and the clip buttons read only the adapter's copy.
     */
    int bofangState = 0;
    Mp3RecylerViewAdapter mp3RecylerViewAdapter;
    /**
     * 当前mp3文件所处的eid
     */
    String examItemId;
    private TrainExeriseDetailFragment trainExeriseDetailFragment;
    /**
     * Set by downloadResource from the chosen item and read again when the download button is
     * tapped.
     */
    String publishUrl = "";
    /**
     * Passed as FUNCTION_CLASS_CODE when loadLocalResource restarts the detail activity.
     */
    String Si0rLiu;     //从哪个模块进去

    /**
     * Shared instance, replaced whenever getIntroducePager is called with a different activity.
     */
    static TrainsLuyinResultNoScorePager instance;
    private TrainsLuyinResultNoScorePager(){}
    /**
     * Views are inflated right here, so the instance can be used as soon as it is built.
     */
    private TrainsLuyinResultNoScorePager(FragmentActivity context) {
        this.context = (ExeriseDetailActivity) context;
        initView();
    }

    /**
     * A caller from a different activity builds a new instance and inflates its views with its own
     * activity.
     * Passing an activity that is not an ExeriseDetailActivity fails with ClassCastException.
     */
    public static TrainsLuyinResultNoScorePager getIntroducePager(final FragmentActivity context) {
        // Double-checked test: the outer check skips locking on the common path, and the inner
        // check stops two threads from both building an instance.
        if(instance == null || instance.context != context){
            synchronized (TrainsLuyinResultNoScorePager.class) {
                if (instance == null || instance.context != context) {
                    instance = new TrainsLuyinResultNoScorePager((ExeriseDetailActivity) context);
                }
            }
        }
        return instance;
    }

    @Override
    public void initView() {
        // Inflates without a parent, so the host decides where getContentView's view is attached.
        contentView = View.inflate(context, R.layout.item_trans_introduce_result, null);
        btn_more_exersize = (Button) contentView.findViewById(R.id.btn_more_exersize);
        btn_shizhan = (Button) contentView.findViewById(R.id.btn_shizhan);
        recylerview = (RecyclerView) contentView.findViewById(R.id.recylerview);
        ll_xunlian_result_bottom = (LinearLayout) contentView.findViewById(R.id.ll_result_bottom);
        btn_more_exersize.setOnClickListener(this);
        btn_shizhan.setOnClickListener(this);

        // The listener removes itself on the first layout pass and does no other work.
        recylerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public TrainExeriseDetailFragment getTrainExeriseDetailFragment() {
        return trainExeriseDetailFragment;
    }

    public void setTrainExeriseDetailFragment(TrainExeriseDetailFragment trainExeriseDetailFragment) {
        this.trainExeriseDetailFragment = trainExeriseDetailFragment;
    }

    @Override
    public void onClick(View v) {
        // Routes the two bottom buttons; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.btn_more_exersize:
                try {
                    // The set list is read again from the database on every click, using the
                    // activity's function id and the userId stored by resultPageInit.
                    list = ExeriseItemDao.getExeriseItemListByFunctionId(context.getFunctionId(), userId);
                    // Moves on only if a next item exists; for example, with 5 items clickPosition
                    // 3 gives 4 <= 4 and continues, while clickPosition 4 gives 5 > 4 and shows
                    // the last-set toast.
                    if ((clickPosition + 1) <= (list.size() - 1)) {
                        ExeriseItem exeriseItem = list.get(clickPosition + 1); //真正的点击的position
                        exeriseItem.getFunctionId();
                        exeriseName = exeriseItem.getExeriseName();
                        itemOperation();
                    } else {
                        ToastUtil.makeText(context, "已经是最后一套题目");
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                    ToastUtil.makeText(context, "暂无题目");
                }
                break;
            case R.id.btn_shizhan:
                // Each branch passes the activity's siOrLiu, not this pager's Si0rLiu, and
                // finishes the current activity after starting the new one.
                if (uiType == 0) {
                    Intent intent = new Intent(context, IntroductionCombatActivity.class);
                    intent.putExtra("READ_TYPE", uiType);
                    intent.putExtra("FUNCTION_CLASS_CODE", context.siOrLiu);
                    intent.putExtra("EXAM_ID", examItemId);
                    context.startActivity(intent);
                    context.finish();
                } else if (uiType == 3) {
                    Intent intent = new Intent(context, PresenterCombatActivity.class);
                    intent.putExtra("READ_TYPE", uiType);
                    intent.putExtra("FUNCTION_CLASS_CODE", context.siOrLiu);
                    intent.putExtra("EXAM_ID", examItemId);
                    context.startActivity(intent);
                    context.finish();
                } else if (uiType == 2) {
                    Intent intent = new Intent(context, SiJiQuestionAnswerCombatActivity.class);
                    intent.putExtra("READ_TYPE", uiType);
                    intent.putExtra("FUNCTION_CLASS_CODE", context.siOrLiu);
                    intent.putExtra("EXAM_ID", examItemId);
                    context.startActivity(intent);
                    context.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the activity without inflating new views, so the existing views stay tied to the
     * activity that inflated them.
     */
    public void setContext(FragmentActivity context) {
        this.context = (ExeriseDetailActivity) context;
    }

    @Override
    public void exist() {
        // Stops any clip in the shared player; only the pager's bofangState is set to 4, and the
        // adapter's own state is left unchanged.
        MediaPlayVoice.getInstance().stop();
        bofangState = 4;
    }

    /**
     * 初始化刷新ui
     * @param t
     */
    @Override
    public void resultPageInit(Object t,String userId) {
        this.userId = userId;
        // The argument must be a TrainsEntity; its item id is the key for the clip lookup and is
        // also passed as EXAM_ID to the practice activities.
        this.examItemId = ((TrainsEntity)t).getExeriseItemId();
        try {
            // The value 3 is passed to the DAO as a filter next to the user and item ids.
            mp3EntityList = Mp3EntityDao.getMp3EntityList(userId, examItemId, 3);
        }catch (ContentException e){
            e.printStackTrace();
            // On failure the list is left empty, so getItemCount falls back to the single trailing
            // row.
            if (mp3EntityList == null) {
                mp3EntityList = new ArrayList<>();
            }
            mp3EntityList.clear();
            ToastUtil.makeText(context, "没有语音数据!");
        }
        // The adapter and layout manager are built only on the first call; later calls reuse them
        // and just refresh the rows from the new mp3EntityList.
        if(mp3RecylerViewAdapter == null){
            mp3RecylerViewAdapter = new Mp3RecylerViewAdapter();
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recylerview.setLayoutManager(linearLayoutManager);
            recylerview.setAdapter(mp3RecylerViewAdapter);
        }else{
            mp3RecylerViewAdapter.notifyDataSetChanged();
        }

        // Resets the pager's state for the freshly loaded item.
        bofangState = 0;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }


    public String getSi0rLiu() {
        return Si0rLiu;
    }

    public void setSi0rLiu(String si0rLiu) {
        Si0rLiu = si0rLiu;
    }

    /**
     * 下载资源包，从本地或者网络
     *
     * @param position
     */
    public void downloadResource(final int position) {
        String exeriseItemId = "";
        // Network state is read once here, and the download dialogs use this same snapshot even if
        // the connection changes before the user taps download.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        try {
            // Requires list to be loaded already, which only the next-set click in onClick does.
            exeriseItemId = list.get(position).getExeriseItemId();
            publishUrl = list.get(position).getPublishUrl();        //当前要下载的文件
            long lastTime = list.get(position).getLastTime();
            long currentTime = list.get(position).getCurrentTime();  //资源包更新的时间标志
            XiuLianEntityDao.getXiuLianEntity(exeriseItemId);
            // Equal lastTime and currentTime count as the package being up to date locally, so no
            // download prompt is shown.
            if (lastTime == currentTime) {  //其时间是否说明 资源已经下载
                loadLocalResource(position);//从本地资源加载
            } else {
                // Copied into a final local so the anonymous dialog listener can capture it.
                final String finalExeriseItemId = exeriseItemId;
                dialogMoreExersize = new SimulationDialogMoreExersize(this.context, R.style.simulationDialog, R.layout.simulation_dialog_more_exersize, new SimulationDialogMoreExersize.SimulationDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                if (dialogMoreExersize.isShowing()) {
                                    dialogMoreExersize.dismiss();
                                }
                                break;
                            case R.id.btn_download:
                                if (dialogMoreExersize.isShowing()) {
                                    dialogMoreExersize.dismiss();
                                }
                                // The user must confirm in the dialog before any network traffic
                                // starts; cancelling only closes it.
                                wifiAndDownload(info, false, publishUrl, position, finalExeriseItemId, list.get(position).getExeriseItemId());
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialogMoreExersize.show();
                dialogMoreExersize.setCancelable(false);
            }
        } catch (ContentException e) {
            // If any lookup in the try block throws ContentException, the same download prompt is
            // shown; exeriseItemId holds whatever was read before the throw, possibly still the
            // empty string.
            final String finalExeriseItemId = exeriseItemId;
            dialogMoreExersize = new SimulationDialogMoreExersize(this.context, R.style.simulationDialog, R.layout.simulation_dialog_more_exersize, new SimulationDialogMoreExersize.SimulationDialogListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_cancel:
                            if (dialogMoreExersize.isShowing()) {
                                dialogMoreExersize.dismiss();
                            }
                            break;
                        case R.id.btn_download:
                            if (dialogMoreExersize.isShowing()) {
                                dialogMoreExersize.dismiss();
                            }
                            wifiAndDownload(info, false, publishUrl, position, finalExeriseItemId, list.get(position).getExeriseItemId());

                            break;
                        default:
                            break;
                    }
                }
            });
            dialogMoreExersize.show();
            dialogMoreExersize.setCancelable(false);
        }
    }

    /**
     * 运用wifi下载
     *
     * @param info
     * @param isWifi
     * @param position
     */
    private void wifiAndDownload(NetworkInfo info, boolean isWifi, String publishUrl, final int position, final String exeriseItemId, final String exeriseItemId2) {
        // With no active or no connected network, only a toast is shown and nothing is downloaded.
        if (info != null && info.isConnected()) {     //判断当前是否有网络
            // The isWifi argument is overwritten here, so the value passed in never matters.
            isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            if (isWifi) {   //当前的网络是否为wifi网络
                downloadZip(publishUrl, position, exeriseItemId);      //下载资源包
            } else {        //在使用非wifi网络
                // On mobile data the download waits for the user to tap continue; the negative
                // button has no listener and just closes the dialog.
                new AlertDialog.Builder(context).setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadZip(publishUrl, position, exeriseItemId2);         //下载资源包
                    }
                }).setNegativeButton("取消", null).show();
            }
        } else {
            ToastUtil.makeText(context, "已进入无网络次元，请稍后再试！");
        }
    }

    /**
     * 从本地资源加载
     *
     * @param position
     */
    private void loadLocalResource(final int position) {
        // The current detail screen is finished and a new ExeriseDetailActivity is started for the
        // chosen set, so this pager's activity is replaced.
        context.finish();

        // The extras describe the chosen item so the new activity loads that set from local
        // storage; position becomes its CLICK_ITEM_POSITION, and from there the next-set button
        // moves one further.
        Intent intent = new Intent(context, ExeriseDetailActivity.class);
        intent.putExtra("FUNCTION_ID", context.getFunctionId());
        intent.putExtra("EXAM_ID", list.get(position).getExeriseItemId());
        intent.putExtra("CLICK_ITEM_POSITION", position);
        intent.putExtra("SECTION_NAME", context.title);
        intent.putExtra("READ_TYPE", uiType);
        intent.putExtra("userId", list.get(position).getUserId());
        intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
        context.startActivity(intent);
    }

    /**
     * 下一套题目：已购买或已激活则下载资源包，否则提示购买
     */
    private void itemOperation() {
        //功能类型为0时检查四级激活状态，否则检查六级激活状态
        if (context.getFunctionType() == 0) {
            try {
                // Either a purchase flag on the next item or the user's activation is enough to go
                // on to downloadResource; ContentException from the lookups is only printed, so
                // nothing is shown to the user in that case.
                if (list.get(clickPosition + 1).isHasBuyFlag() || UserDao.getInstance().getLocalUser().isActivatedSiji()) { //资源包是否已经购买该下一个资源包
                    downloadResource(clickPosition + 1);
                } else {
                    // Without purchase or activation, the dialog's download button opens
                    // KeyActivity and does not download anything.
                    dialogBuyExersize = new SimulationDialogBuyExersize(this.context, R.style.simulationDialog, R.layout.simulation_dialog_buy_exersize, new SimulationDialogBuyExersize.SimulationDialogListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_cancel:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    break;
                                case R.id.btn_download:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    // This branch passes extra "keytype" = 0; the other branch
                                    // passes extra "key" = 1.
                                    intent.putExtra("keytype", 0);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialogBuyExersize.show();
                    dialogBuyExersize.setCancelable(false);
                }
            } catch (ContentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Same flow as the branch above, but checks the other activation flag from the
                // local user.
                if (list.get(clickPosition + 1).isHasBuyFlag() || UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                    downloadResource(clickPosition + 1);
                } else {
                    dialogBuyExersize = new SimulationDialogBuyExersize(this.context, R.style.simulationDialog, R.layout.simulation_dialog_buy_exersize, new SimulationDialogBuyExersize.SimulationDialogListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_cancel:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    break;
                                case R.id.btn_download:
                                    if (dialogBuyExersize.isShowing()) {
                                        dialogBuyExersize.dismiss();
                                    }
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("key", 1);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialogBuyExersize.show();
                    dialogBuyExersize.setCancelable(false);
                }
            } catch (ContentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 下载资源包并且解析资源包
     *
     * @param zipUrl 资源路径
     */
    private void downloadZip(String zipUrl, final int position, final String exeriseItemId) {
        // The zip is saved as <download dir>/<item id>.zip; testParseData builds the same path
        // from the item at position, so the two ids must match for parsing to find the file.
        final String FilePathName = SDCardUtil.getInstance().getDownloadDir() + File.separator + exeriseItemId + ".zip";
        // The loading dialog must exist before the download starts, because onStart shows it and
        // every later callback calls into it.
        showDialog(position);       //显示zip包下载的加载动画

        HttpUtils httpUtil = new HttpUtils();
        // Socket and connection timeouts are both set to 1000.
        httpUtil.configSoTimeout(1000);
        httpUtil.configTimeout(1000);
        // The true flag asks for a resumed download if a partial file already exists at that path.
        httpUtil.download(zipUrl,
                FilePathName,// 下载到文件路径
                true,// 如果文件已存在，是否要继续下载，true是继续，false就第一次下载，会重名
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        /**
                         * 新起一个线程解压并解析下载好的资源包
                         */
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Unzipping and parsing run off the main thread; every UI
                                    // change is posted back through the shared handler.
                                    testParseData(list.get(position).getExeriseItemId());
                                    /**
                                     * 跳到主线程
                                     */
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Setting loadSuccess here, on the main thread, is
                                            // what lets the dialog's image and retry buttons open
                                            // the set.
                                            dialog.successLoadingAnimation();
                                            dialog.setCancelable(false);
                                            loadSuccess = true;
                                            Toast.makeText(context, "下载成功了", Toast.LENGTH_SHORT).show();
                                        }


                                    });
                                } catch (final ZipNotFoundException e) {
                                    // A missing zip and any other parse failure both show the
                                    // failure animation and a toast with the exception message;
                                    // loadSuccess stays false from onStart.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.failureLoadingAnimation();
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } catch (final Exception e) {
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.failureLoadingAnimation();
                                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On HTTP failure the dialog shows the failure state, and its retry button
                        // goes back through downloadResource.
                        error.printStackTrace();
                        ToastUtil.makeTextLong(context, "资源包下载失败");
                        dialog.failureLoadingAnimation();    //下载失败，后续无法跳转
                        loadSuccess = false;
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadSuccess = false;    //每次开始加载之前都设置状态为false，这样可以确保下载失败后不能进入下载好的资源包
                        // The dialog is created by showDialog before download is called, so the
                        // null check only matters if that order changes.
                        if (dialog != null) {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }
                });
    }

    public void showDialogMoreExersize() {
        // Builds the prompt and stores it in dialogMoreExersize without showing it; both buttons
        // only dismiss it.
        dialogMoreExersize = new SimulationDialogMoreExersize(context, R.style.simulationDialog, R.layout.simulation_dialog_more_exersize, new SimulationDialogMoreExersize.SimulationDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        if (dialogMoreExersize.isShowing()) {
                            dialogMoreExersize.dismiss();
                        }
                        break;
                    case R.id.btn_download:
                        if (dialogMoreExersize.isShowing()) {
                            dialogMoreExersize.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void showDialog(final int position) {
        // Replaces any earlier dialog, and the download callbacks use the field, so they act on
        // the newest dialog.
        dialog = new CustomDialog(context, R.style.customDialog, R.layout.customdialog, new CustomDialog.CustomDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.animation_iv:
                        // Tapping the animation opens the set only after a successful parse;
                        // before that it does nothing.
                        if (loadSuccess) {
                            loadLocalResource(position);
                            dialog.dismiss();
                        }
                        break;
                    case R.id.load_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.load_again:
                        // After success, retry opens the set just as the animation does; otherwise
                        // it runs downloadResource again, which repeats the timestamp check and
                        // the download prompt.
                        if (loadSuccess) {
                            loadLocalResource(position);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            downloadResource(position);  //再次下载该资源包
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Not cancelable, so the user must leave through one of the dialog's own buttons.
        dialog.setCancelable(false);
    }

    /**
     * 解析数据
     */
    public void testParseData(String exeriseItemId) throws Exception {
        //文件的全路径
        String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + exeriseItemId + ".zip";
        //使用给定的流路径创建文件
        File sourceFile = new File(sourceFileDir);
        //判断文件是否存在
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            //资源包不存在，抛出异常
            throw new ZipNotFoundException("资源包未找到");
        }
        //解压缩
        ZipUtil.unZipFiles1(sourceFileDir, SDCardUtil.getInstance().getZipDir());
        //解析语音包
        GeneralUtils.parseXiuLianExamZip(SDCardUtil.getInstance().getZipDir() + File.separator + exeriseItemId, exeriseItemId);
        //解析完了，删除历史文件
        sourceFile.delete();
    }

    /**
     * Holds the row widgets; the footer row is built with this same holder type, but
     * onBindViewHolder never touches its fields.
     */
    class Mp3ViewHolder extends RecyclerView.ViewHolder {
        SeekBar seekBar;
        TextView tv_currentTime, tv_totalTime, tv_xunlian_result;
        Button btn_play_pause_record;

        public Mp3ViewHolder(View itemView) {
            super(itemView);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekBar);
            tv_currentTime = (TextView) itemView.findViewById(R.id.tv_currentTime);
            tv_totalTime = (TextView) itemView.findViewById(R.id.tv_totalTime);
            tv_xunlian_result = (TextView) itemView.findViewById(R.id.tv_xunlian_result);
            btn_play_pause_record = (Button) itemView.findViewById(R.id.btn_play_pause_record);
        }

    }


    /**
     * Shows one row per clip plus one trailing footer row, and tracks which row is playing in its
     * own fields.
     */
    class Mp3RecylerViewAdapter extends RecyclerView.Adapter<Mp3ViewHolder> {
        long myRecordTime;
        /**
         * currentBofangPosition is set only when the player reports a start, so the first tap on
         * any row takes the start path; adapter bofangState uses 2 playing, 3 paused, 4 stopped.
         */
        int currentBofangPosition = -1, lastBofangPosition = -1, huadongPosition = -1, bofangState = 0;
        double rate;
        //以位置为key的map
        Map<Integer, Mp3ViewHolder> holderMap = new HashMap<Integer, Mp3ViewHolder>();

        @Override
        public Mp3ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Mp3ViewHolder holder;
            // 101 is the footer type from getItemViewType; every other type gets the clip row
            // layout.
            if (viewType == 101) {
                holder = new Mp3ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_xiaolian,parent,false));
            } else {
                // Counts clip-row holders created; nothing else in this adapter reads the count.
                everyCount++;
                View view = LayoutInflater.from(context).inflate(R.layout.item_trains_noscore_result, parent, false);
                holder = new Mp3ViewHolder(view);
            }
            return holder;
        }

        int everyCount = 0;     //处理每次几篇，显示最后的标题

        @Override
        public void onBindViewHolder(final Mp3ViewHolder holder, final int position) {
            // Only clip rows are bound; the footer row keeps its inflated content unchanged.
            if (getItemViewType(position) == 100) {  //类型一，正常类型
                // The result title is shown only above the first clip; recycled holders must hide
                // it again, which is why both branches set visibility.
                if (position == 0) {
                    holder.tv_xunlian_result.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_xunlian_result.setVisibility(View.GONE);
                }
                //然后找到holder中的控件
                huadongPosition = position;

                // Total time comes from the stored clip length, and the current time always starts
                // at zero on bind, even for the row that is playing.
                holder.tv_totalTime.setText(GeneralUtils.getTimeString(mp3EntityList.get(position).getMp3Length()));
                holder.tv_currentTime.setText(GeneralUtils.getTimeString(0L));
                // 状态：2 播放中，3 暂停中，4 已停止
                if (currentBofangPosition == position && bofangState == 2) {
                    // Only the row that is playing shows the pause icon; all other rows show the
                    // play icon and reset their progress bar, which also clears progress left by
                    // recycling.
                    holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                } else {
                    holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                    holder.seekBar.setProgress(0);
                }

                // A tap on the playing row toggles pause and resume, or restarts it if it has
                // ended; a tap on any other row stops the shared player if it has started and
                // plays the new clip.
                holder.btn_play_pause_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //根据当前按钮的bofangState，确定下一步操作是什么，正在播放/暂停中，
                        //正在播放              ---->暂停中    暂停中        ---->播放
                        //之后确定当前按钮的位置是否是上一次播放的位置
                        //是上一次播放的位置      ---->判断是否是播放中，播放中     ----->暂停   ；暂停中     ------->播放
                        //不是上一次播放的位置    ---->停止上一次的方法              ------>根据当前按钮状态，处理
                        if (currentBofangPosition == position) {
                            if (bofangState == 0 || bofangState == 4) {
                                bofangState = 2;
                                bofang();
                            } else if (bofangState == 3) {//暂停中-->播放
                                bofangState = 2;
                                holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                                MediaPlayVoice.getInstance().resumePlay();
                            } else if (bofangState == 2) {//播放中--->暂停
                                bofangState = 3;
                                MediaPlayVoice.getInstance().pause();
                            }
                        } else {
                            // The last position is recorded here, and onEnd removes that entry
                            // from holderMap once playback reports its end.
                            if (MediaPlayVoice.getInstance().isHasStart()) {
                                lastBofangPosition = currentBofangPosition;
                                MediaPlayVoice.getInstance().stop();
                            }
                            bofang();
                        }
                    }

                    // Starts the clip at this row; ContentException from the player is shown as a
                    // toast with its error text.
                    private void bofang() {
                        try {
                            // All of the callbacks below capture this row's holder and position,
                            // so they keep updating this holder even after it is recycled for
                            // another row.
                            MediaPlayVoice.getInstance().start(context, -1, mp3EntityList.get(position).getMp3Dir(), new VoiceBofangListener() {
                                long totalTime;
                                @Override
                                public void onBofang(final long total, final long current) {
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If this holder is registered for the playing
                                            // position but that position has scrolled out of view,
                                            // the holder may now show another row, so its time and
                                            // progress are reset instead of advanced.
                                            if (holderMap.get(currentBofangPosition) == holder && (linearLayoutManager.findFirstVisibleItemPosition() > currentBofangPosition || linearLayoutManager.findLastVisibleItemPosition() < currentBofangPosition)) {
                                                holder.tv_currentTime.setText(GeneralUtils.getTimeString(0L));
                                                holder.seekBar.setProgress(0);
                                            } else {
                                                totalTime = total;
                                                rate = (double) total / current;
                                               // Progress is a percentage of total; for example
                                               // current 30000 and total 120000 give 25.
                                               int  curentTime = (int) ((current / (double) total) * 100);
                                                holder.tv_currentTime.setText(GeneralUtils.getTimeString(current));
                                                holder.seekBar.setProgress(curentTime);
                                            }

                                            // The seek listener is set again on every progress
                                            // tick, so it always uses the latest total.
                                            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                @Override
                                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                                }

                                                @Override
                                                public void onStartTrackingTouch(SeekBar seekBar) {

                                                }

                                                @Override
                                                public void onStopTrackingTouch(SeekBar seekBar) {
                                                    // Converts the percentage back to a player position;
                                                    // for example progress 50 with total 120000 seeks to
                                                    // 60000.
                                                    MediaPlayVoice.getInstance().seekTo((int) (seekBar.getProgress() * total / 100));
                                                }
                                            });
                                        }
                                    });

                                }

                                @Override
                                public void onEnd() {
                                    // On end the row resets to zero with the play icon, and
                                    // adapter state becomes 4 so the next tap on this row restarts
                                    // the clip.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.seekBar.setProgress(0);
                                            holder.tv_currentTime.setText(GeneralUtils.getTimeString(0L));
                                            holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                                            holderMap.remove(lastBofangPosition);
                                            lastBofangPosition = -1;
                                            bofangState = 4;
                                        }
                                    });
                                }

                                @Override
                                public void onStart(long total) {
                                    // The playing position and state are only set once the player
                                    // confirms the start, which is why a different row's tap
                                    // cannot toggle this clip.
                                    currentBofangPosition = position;
                                    bofangState = 2;
                                    // Records which holder shows the playing position, for the
                                    // scroll check in onBofang.
                                    holderMap.put(position, holder);
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                                            holder.tv_totalTime.setText(GeneralUtils.getTimeString(mp3EntityList.get(position).getMp3Length()));
                                        }
                                    });
                                }

                                @Override
                                public void onPause(long pauseTime) {
                                    // Paused and resumed states are confirmed on the main thread,
                                    // matching the icon to what the player reports.
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bofangState = 3;
                                            holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting1);
                                        }
                                    });
                                }

                                @Override
                                public void onRestart() {
                                    UiUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bofangState = 2;
                                            holder.btn_play_pause_record.setBackgroundResource(R.drawable.zanting);
                                        }
                                    });
                                }


                            });
                        } catch (ContentException e) {
                            e.printStackTrace();
                            ToastUtil.makeText(context, e.getErrorContent());
                        }
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // With n clips the list has n + 1 rows, the last being the footer; an empty or null
            // clip list still gives one row, the footer alone.
            return (mp3EntityList != null && mp3EntityList.size() > 0) ? mp3EntityList.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row before the last is a clip row (100), and the last is the footer (101);
            // with 3 clips the count is 4, so positions 0–2 give 100 and 3 gives 101, and with no
            // clips position 0 gives 101.
            return getItemCount() > 1 && position < (getItemCount() - 1) ? 100 : 101;

        }

    }

}
