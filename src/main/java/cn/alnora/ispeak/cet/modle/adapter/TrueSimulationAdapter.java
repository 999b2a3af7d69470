/*
 * Backs a RecyclerView list of simulation exam items: a row shows the item's name, whether it is
 * finished and whether it is locked, and a tap goes through a storage-permission request, a
 * purchase or activation check, and then opens a result screen or a locally stored exam, or
 * downloads a zip. Downloads go through xUtils HttpUtils into the SD card download directory. The
 * zip is unzipped and parsed on a background thread by testParseData, and the outcome reaches the
 * user on the main thread through a CustomDialog. The settings functionType, readType, beginTime,
 * SiOrLiu and userId are set through the setters and read when a row is bound, tapped or launched.
 * The fields dialog and loadSuccess are shared between the download callbacks and the dialog's
 * buttons.
 */
package cn.alnora.ispeak.cet.modle.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.zip.TrueSimulationEntity;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.TestSimulationDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.ZipNotFoundException;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.ReallyTestSimulationActivity;
import cn.alnora.ispeak.cet.ui.activity.ResultMoniActivity;
import cn.alnora.ispeak.cet.ui.activity.TrueSimulationActivity;
import cn.alnora.ispeak.cet.ui.dialog.CustomDialog;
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
import java.util.List;

public class TrueSimulationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both as the Context for inflating, resources and intents and as the activity whose
     * requestPermission gates every row tap.
     */
    TrueSimulationActivity mContext;
    List<ExeriseItem> mList;
    /**
     * Replaced with a new instance by showDialog on every downloadZip call, so the callbacks
     * always drive the dialog of the latest download.
     */
    CustomDialog dialog;
    /**
     * Set false when a download starts or fails and true only after the zip has been parsed; the
     * dialog's buttons read it to choose between opening the exam and retrying.
     */
    boolean loadSuccess;
    Handler mHandler;

    /**
     * Shared across calls: downloadResource overwrites it with the tapped item's URL, and the
     * non-WiFi confirmation reads the field only when its button is pressed.
     */
    String publishUrl="";

    /**
     * 0 selects the isActivatedSiji check and 1 the isActivaatedLiuJI check when binding. On tap,
     * any value other than 0 takes the second branch.
     */
    int functionType;
    int readType;
    long beginTime;
    String SiOrLiu;
    String userId;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up at the
     * next bind. The handler is stored but not read anywhere in this adapter.
     */
    public TrueSimulationAdapter(TrueSimulationActivity context, List<ExeriseItem> list, Handler handler) {
        mContext = context;
        mList = list;
        mHandler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_truesimulation_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.setData(position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built before data arrives shows no rows
        // instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Only swaps the reference; bound rows refresh only once the caller notifies the adapter of
     * the change.
     */
    public void setList(List list) {
        mList = list;
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_true_simulatio_name;
        private ImageView iv_second_function_director, iv_ts_list_finish;
        private View gray_decoration;
        private RelativeLayout truesimulation_rl;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_true_simulatio_name = (TextView) itemView.findViewById(R.id.tv_true_simulatio_name);
            iv_second_function_director = (ImageView) itemView.findViewById(R.id.iv_second_function_director);
            iv_ts_list_finish = (ImageView) itemView.findViewById(R.id.iv_ts_list_finish);
            gray_decoration = itemView.findViewById(R.id.gray_decoration);
            truesimulation_rl = (RelativeLayout) itemView.findViewById(R.id.truesimulation_rl);
        }

        /**
         * Styles the row in three passes: completion colour, then the divider, then lock styling.
         * When functionType is 0 or 1, the lock pass overrides the text colour from the first
         * pass. The click listener captures position, so a tap acts on the index this row had when
         * it was bound.
         */
        public void setData(final int position) {
            boolean isExCompletemList = mList.get(position).isCompatFlag();

            tv_true_simulatio_name.setText(mList.get(position).getExeriseName());
            if (isExCompletemList) {
                //已完成
                tv_true_simulatio_name.setTextColor(mContext.getResources().getColor(R.color.app_main_color_deep));
                iv_ts_list_finish.setVisibility(View.VISIBLE);
            } else {
                //未完成
                tv_true_simulatio_name.setTextColor(mContext.getResources().getColor(R.color.gray));
                iv_ts_list_finish.setVisibility(View.GONE);
            }
            // The last row hides its divider. With a single item, position 0 is also size - 1, so
            // that row has no divider either.
            if (position == mList.size() - 1) {
                gray_decoration.setVisibility(View.GONE);
            } else {
                gray_decoration.setVisibility(View.VISIBLE);
            }

            //判断权限
            if (functionType == 0) {
                try {
                    if (!mList.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                        iv_second_function_director.setBackgroundResource(R.drawable.suo);

                        // Rounded top and bottom backgrounds go on the first and last rows. For a
                        // one-item list the position 0 test wins, so the single row gets the top
                        // shape.
                        if (position == 0) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_gray_top);
                        } else if (position == mList.size() - 1) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_gray_bottom);
                        } else {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_gray);
                        }

                        tv_true_simulatio_name.setTextColor(mContext.getResources().getColor(R.color.app_font_gray_color));

                    } else {
                        iv_second_function_director.setBackgroundResource(R.drawable.suo_qianjin);


                        if (position == 0) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_top);
                        } else if (position == mList.size() - 1) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_bottom);
                        } else {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector);
                        }

                        tv_true_simulatio_name.setTextColor(mContext.getResources().getColor(R.color.app_font_black_color));
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            } else if (functionType == 1) {
                try {
                    if (!mList.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                        iv_second_function_director.setBackgroundResource(R.drawable.suo);

                        if (position == 0) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_gray_top);
                        } else if (position == mList.size() - 1) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_gray_bottom);
                        } else {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_gray);
                        }
                        tv_true_simulatio_name.setTextColor(mContext.getResources().getColor(R.color.app_font_gray_color));
                    } else {
                        iv_second_function_director.setBackgroundResource(R.drawable.suo_qianjin);

                        if (position == 0) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_top);
                        } else if (position == mList.size() - 1) {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector_bottom);
                        } else {
                            truesimulation_rl.setBackgroundResource(R.drawable.background_true_list_selector);
                        }
                        tv_true_simulatio_name.setTextColor(mContext.getResources().getColor(R.color.app_font_black_color));
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            }

            truesimulation_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage permission is requested before anything else because the download
                    // and the unzip write to the SD card directories. The first Runnable holds the
                    // tap logic, and the second shows the permission alert.
                    mContext.requestPermission(102, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (functionType == 0) {
                                        try {
                                            // The lock rule is checked again at tap time against
                                            // the current user, so a purchase made after binding
                                            // unlocks the row without a rebind.
                                            if (!mList.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                                                Intent intent = new Intent(mContext, KeyActivity.class);
                                                intent.putExtra("keytype",0);
                                                mContext.startActivity(intent);
                                                ToastUtil.makeText(mContext, "请先购买!");
                                            } else {
                                                // A finished item whose lastTime still equals
                                                // currentTime goes straight to its result page. If
                                                // the saved entity cannot be loaded
                                                // (ContentException), or the times differ,
                                                // downloadResource decides between local content and
                                                // a fresh download.
                                                if (mList.get(position).isCompatFlag()) {
                                                    long lastTime = mList.get(position).getLastTime();
                                                    long currentTime = mList.get(position).getCurrentTime();
                                                    if(lastTime == currentTime){
                                                        try {
                                                            TrueSimulationEntity trueSimulationEntity = TestSimulationDao.getTrueSimulationEntityBy(mList.get(position).getExeriseItemId());
                                                            goToResultPager(trueSimulationEntity, readType);
                                                        } catch (ContentException e) {
                                                            e.printStackTrace();
                                                            downloadResource(position);
                                                        }
                                                    }else{
                                                        downloadResource(position);
                                                    }
                                                } else {
                                                    downloadResource(position);
                                                }
                                            }
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // The KeyActivity extra here uses a different key name
                                            // and value than the functionType 0 branch.
                                            if (!mList.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                                                Intent intent = new Intent(mContext, KeyActivity.class);
                                                intent.putExtra("key",1);
                                                mContext.startActivity(intent);
                                                ToastUtil.makeText(mContext, "请先购买!");
                                            } else {
                                                // For finished items this branch does not compare
                                                // lastTime with currentTime; it opens the result
                                                // page whenever the saved entity loads and falls
                                                // back to downloadResource otherwise.
                                                if (mList.get(position).isCompatFlag()) {
                                                    try {
                                                        TrueSimulationEntity trueSimulationEntity = TestSimulationDao.getTrueSimulationEntityBy(mList.get(position).getExeriseItemId());
                                                        goToResultPager(trueSimulationEntity, readType);
                                                    } catch (ContentException e) {
                                                        e.printStackTrace();
                                                        downloadResource(position);
                                                    }
                                                } else {
                                                    downloadResource(position);
                                                }
                                            }
                                        } catch (ContentException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    setPortraitDialog();
                                }
                            });

                }
            });
        }
    }

    /**
     * Decides between opening local content and downloading. When the stored lookup succeeds and
     * lastTime == currentTime, the exam opens from local data. When the lookup throws
     * ContentException or the times differ, a download is tried. WiFi downloads start at once,
     * other connections ask for confirmation first, and with no connected network only a toast is
     * shown.
     */
    public void downloadResource(final int position) {
        String exeriseItemId = "";
        // NetworkInfo is read before the try block so both the stale-content path and the
        // ContentException path can use it.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        try {
            // The item id and URL are read before the stored lookup, so the catch branch downloads
            // with the same values.
            exeriseItemId = mList.get(position).getExeriseItemId();
            publishUrl = mList.get(position).getPublishUrl();

            long lastTime = mList.get(position).getLastTime();
            long currentTime = mList.get(position).getCurrentTime();
            // throws ContentException when the item is not stored locally
            TestSimulationDao.getTrueSimulationEntityBy(exeriseItemId);
            // Times equal means the stored copy is still current. For example, lastTime 5 with
            // currentTime 5 opens locally, while lastTime 5 with currentTime 7 goes to download.
            if (lastTime == currentTime) {
                loadLocalResource(position);
            } else {

                if (info != null && info.isConnected()) {
                    boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                    if (wifi) {
                        downloadZip(publishUrl, position, exeriseItemId);
                    } else {
                        new AlertDialog.Builder(mContext).setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The item id is read again from the list when the button is
                                // pressed, while publishUrl is the field's value at that moment.
                                downloadZip(publishUrl, position, mList.get(position).getExeriseItemId());
                            }
                        }).setNegativeButton("取消", null).show();
                    }
                } else {
                    ToastUtil.makeText(mContext, "已进入无网络次元，请稍后再试！");
                }
            }

        } catch (ContentException e) {
            if (info != null && info.isConnected()) {
                boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                if (wifi) {
                    downloadZip(publishUrl, position, exeriseItemId);
                } else {
                    new AlertDialog.Builder(mContext).setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            downloadZip(publishUrl, position, mList.get(position).getExeriseItemId());
                        }
                    }).setNegativeButton("取消", null).show();
                }
            } else {
                ToastUtil.makeText(mContext, "已进入无网络次元，请稍后再试！");
            }
        }

    }

    /**
     * Starts the exam screen for local content. Unlike goToResultPager, it passes the item's own
     * userId rather than the adapter's userId field, and it also forwards beginTime and the
     * exercise name.
     */
    private void loadLocalResource(int position) {
        Intent intent = new Intent(mContext, ReallyTestSimulationActivity.class);
        intent.putExtra("EXAM_ID", mList.get(position).getExeriseItemId());
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("userId", mList.get(position).getUserId());
        intent.putExtra("FUNCTION_CLASS_CODE", SiOrLiu);
        intent.putExtra("EXERISE_NAME", mList.get(position).getExeriseName());
        intent.putExtra("beginTime", beginTime);

        mContext.startActivity(intent);
    }

    /**
     * Opens the result screen with the saved entity as an extra. The entity is dereferenced for
     * its exam id, so a null entity throws NullPointerException here.
     */
    public void goToResultPager(TrueSimulationEntity trueSimulationEntity, int readType) {
        Intent intent = new Intent(mContext, ResultMoniActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("TYPE_KEY", 2);
        intent.putExtra("FUNCTION_CLASS_CODE", SiOrLiu);
        intent.putExtra("COMPAT_ENTITY_KEY", trueSimulationEntity);
        intent.putExtra("EXAM_ID", trueSimulationEntity.getExamItemId());
        intent.putExtra("READ_TYPE", readType);
        mContext.startActivity(intent);
    }

    /**
     * Flow: showDialog builds the dialog, onStart shows it, the file downloads to the download
     * directory as <itemId>.zip, and onSuccess parses it off the main thread. Failures are
     * reported through toasts and the dialog.
     */
    private void downloadZip(String zipUrl, final int position, String exeriseItemId) {
        String FilePathName = SDCardUtil.getInstance().getDownloadDir() + File.separator + exeriseItemId + ".zip";
        // The dialog must exist before the download starts, because onStart, onSuccess and
        // onFailure all use the dialog field.
        showDialog(position);

        try {
            HttpUtils httpUtil = new HttpUtils();
            // Both the socket read timeout and the connection timeout are 20 * 1000 = 20000
            // milliseconds.
            httpUtil.configSoTimeout(20 * 1000);
            httpUtil.configTimeout(20 * 1000);
            // The third argument asks xUtils to resume a partially downloaded file at the same
            // path instead of restarting it.
            httpUtil.download(zipUrl, FilePathName, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Unzipping and parsing run on a new thread so the file work stays off the
                    // main thread. All dialog and toast work is posted back through the UiUtils
                    // handler.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                testParseData(mList.get(position).getExeriseItemId());

                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.successLoadingAnimation();
                                        dialog.setCancelable(false);
                                        loadSuccess = true;
                                        // Setting lastTime to currentTime and saving the item with
                                        // ExeriseItemDao.add is what lets later taps pass the
                                        // lastTime == currentTime check and open local content
                                        // without downloading.
                                        mList.get(position).setLastTime(mList.get(position).getCurrentTime());
                                        ExeriseItemDao.add(mList.get(position));
                                        Toast.makeText(mContext, "下载成功了", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (final ZipNotFoundException e) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + mList.get(position).getExeriseItemId() + ".zip";
                                        File file = new File(sourceFileDir);
                                        SDCardUtil.getInstance().deleteDir(file);
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            } catch (final Exception e) {
                                UiUtils.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + mList.get(position).getExeriseItemId() + ".zip";
                                        File file = new File(sourceFileDir);
                                        SDCardUtil.getInstance().deleteDir(file);
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    e.printStackTrace();
                    ToastUtil.makeTextLong(mContext, "资源包下载失败");
                    // The failure animation leaves the dialog open with loadSuccess false, so its
                    // load_again button runs downloadResource again.
                    dialog.failureLoadingAnimation();
                    loadSuccess = false;
                }

                @Override
                public void onStart() {
                    super.onStart();
                    loadSuccess = false;
                    // The dialog is shown here rather than in showDialog, so it appears only once
                    // the request actually starts.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText(mContext, "下载失败!");
        }
    }


    /**
     * Builds, but does not show, a non-cancelable dialog for the download at this position. With
     * back-press dismissal off, the user can leave only through its buttons.
     */
    public void showDialog(final int position) {
        dialog = new CustomDialog(mContext, R.style.customDialog, R.layout.customdialog, new CustomDialog.CustomDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.load_again:
                        // After a successful parse, load_again opens the exam. Otherwise it
                        // dismisses the dialog and runs the whole downloadResource decision again,
                        // including the network checks.
                        if (loadSuccess) {
                            loadLocalResource(position);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            downloadResource(position);
                        }
                        break;
                    case R.id.load_cancel:
                        dialog.dismiss();
                        break;
                    // Tapping the animation does nothing until the download has been parsed, then
                    // opens the exam like load_again.
                    case R.id.animation_iv:
                        if (loadSuccess) {
                            loadLocalResource(position);
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setCancelable(false);
    }

    /**
     * 解析数据.
     */
    public void testParseData(String examItemId) throws Exception {
        String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + examItemId + ".zip";
        File file = new File(sourceFileDir);
        if (file.exists() && file.isFile()) {
            // 解压文件
            ZipUtil.unZipFiles1(sourceFileDir, SDCardUtil.getInstance().getZipDir());
            // 资源包解析
            GeneralUtils.parseTestSimulationExamZip(SDCardUtil.getInstance().getZipDir() + File.separator + examItemId, examItemId);
            // 删除下载的资源包
            file.delete();
        } else {
            // A missing path, or a path that is a directory, throws ZipNotFoundException, which
            // downloadZip reports with this message.
            throw new ZipNotFoundException("资源包未找到");
        }
    }

    /**
     * Passed to requestPermission as the second Runnable; it shows a cancelable alert whose only
     * button just closes it.
     */
    private void setPortraitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, -3);
        builder.setMessage("存储权限未打开，请到设置中心开启权限！").setNegativeButton("确定", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * These accessors are the only way the adapter's settings change after construction. Bind and
     * tap read them at that moment, so a change affects later binds and taps but not rows already
     * drawn.
     */
    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getSiOrLiu() {
        return SiOrLiu;
    }

    public void setSiOrLiu(String siOrLiu) {
        SiOrLiu = siOrLiu;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The userId set here is used only by goToResultPager; loadLocalResource takes the user id
     * from the list item.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
