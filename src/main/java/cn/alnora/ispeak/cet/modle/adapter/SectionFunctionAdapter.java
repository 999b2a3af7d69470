/*
 * Shows a list of exercise items as rows, each with an exercise button and an actual-combat
 * button, and greys a row out unless the item is bought or the local user has activated the
 * matching level. A click first goes through the hosting activity's storage-permission request.
 * Locked items then open KeyActivity. Unlocked items go to downloadResource, which opens local
 * content when the item's lastTime equals its currentTime and otherwise fetches a zip over the
 * network. downloadZip shows a CustomDialog, downloads the zip, then unzips and parses it on a
 * background thread and posts the outcome back through the UiUtils handler. The fields dialog,
 * loadSuccess and publishUrl carry state between these steps, so showDialog must create the dialog
 * before any download callback touches it.
 */
package cn.alnora.ispeak.cet.modle.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.modle.bean.ExeriseItem;
import cn.alnora.ispeak.cet.modle.bean.zip.CompatEntity;
import cn.alnora.ispeak.cet.modle.dao.CompatEntityDao;
import cn.alnora.ispeak.cet.modle.dao.ExeriseItemDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.dao.XiuLianEntityDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.exception.UnZipException;
import cn.alnora.ispeak.cet.modle.exception.ZipNotFoundException;
import cn.alnora.ispeak.cet.ui.activity.ExeriseDetailActivity;
import cn.alnora.ispeak.cet.ui.activity.KeyActivity;
import cn.alnora.ispeak.cet.ui.activity.SectionFunctionActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ArticleReaderCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.GroupInteractionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.IntroductionCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.PresenterCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.ResultCombatActivity;
import cn.alnora.ispeak.cet.ui.activity.combat_subitem.SiJiQuestionAnswerCombatActivity;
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

public class SectionFunctionAdapter extends RecyclerView.Adapter<SectionFunctionAdapter.ClassViewHolder> {
    /**
     * The hosting activity, used both as the Context for intents, dialogs and resources and for
     * its requestPermission method.
     */
    private SectionFunctionActivity context;
    private List<ExeriseItem> list;
    /**
     * 0 selects the Siji activation check; any other value selects the LiuJI check, both when a
     * button is clicked and when a row is styled.
     */
    private int functionType;
    /**
     * Passed on as READ_TYPE. It also picks which combat activity loadLocalActualcombat opens and
     * whether the result page is told it has a score.
     */
    private int readType;
    /**
     * Forwarded to the detail and combat screens as SECTION_NAME.
     */
    String title;
    /**
     * Forwarded to the detail and combat screens as FUNCTION_CLASS_CODE.
     */
    private String Si0rLiu;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSi0rLiu() {
        return Si0rLiu;
    }

    public void setSi0rLiu(String si0rLiu) {
        Si0rLiu = si0rLiu;
    }

    public SectionFunctionAdapter(SectionFunctionActivity context, List<ExeriseItem> list) {
        this.context = context;
        this.list = list;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    @Override
    public void onBindViewHolder(final ClassViewHolder holder, final int position) {
        holder.tv_section_function.setText(list.get(position).getExeriseName());

        holder.btn_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first Runnable holds the work to do once storage access is available. The
                // second shows setPortraitDialog, whose message tells the user the storage
                // permission is off.
                context.requestPermission(102, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        if (functionType == 0) {
                            try {
                                // A row is locked only when the item has no buy flag and the user
                                // has not activated this level. If getLocalUser throws
                                // ContentException, the click does nothing beyond printing the
                                // trace.
                                if (!list.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("keytype", 0);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");

                                } else {
                                    // Mode 3 means exercise. downloadResource treats any other
                                    // mode as actual combat.
                                    downloadResource(position, 3);
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                if (!list.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("key", 1);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");

                                } else {
                                    downloadResource(position, 3);
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        setPortraitDialog();
                    }
                });

            }
        });
        holder.btn_actualcombat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the exercise button, but it passes mode 1 so the combat screens or
                // the result page open instead of the exercise detail.
                context.requestPermission(102, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                    @Override
                    public void run() {
                        if (functionType == 0) {
                            try {
                                if (!list.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("keytype", 0);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");

                                } else {
                                    downloadResource(position, 1);
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                            }


                        } else {
                            try {
                                if (!list.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                                    Intent intent = new Intent(context, KeyActivity.class);
                                    intent.putExtra("key", 1);
                                    context.startActivity(intent);
                                    ToastUtil.makeText(context, "请先购买!");


                                } else {
                                    downloadResource(position, 1);
                                }
                            } catch (ContentException e) {
                                e.printStackTrace();
                            }

                        }


                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        setPortraitDialog();
                    }
                });


            }
        });
        // Holders are recycled, so both branches set visibility explicitly; otherwise a reused row
        // could keep the done icon from another item. The exercise-done icon is always hidden, and
        // the combat-done icon follows the item's compatFlag.
        holder.iv_exercise_done.setVisibility(View.INVISIBLE);
        if (list.get(position).isCompatFlag()) {
            holder.iv_actualcombat_done.setVisibility(View.VISIBLE);
        } else {
            holder.iv_actualcombat_done.setVisibility(View.INVISIBLE);
        }

        // Styling uses the same lock test as the click handlers. If the user lookup throws
        // ContentException, the row is drawn as locked.
        if (functionType == 1) {
            try {
                if (!list.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivaatedLiuJI()) {
                    holder.rl_section_top.setBackgroundResource(R.drawable.shape_rectange_grayeb);
                    holder.iv_section_function.setVisibility(View.VISIBLE);
                    holder.btn_exercise.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                    holder.btn_actualcombat.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                    holder.btn_exercise.setTextColor(context.getResources().getColor(R.color.tv_info_color));
                    holder.btn_actualcombat.setTextColor(context.getResources().getColor(R.color.tv_info_color));
                } else {
                    holder.rl_section_top.setBackgroundResource(R.drawable.shape_rectange_white);
                    holder.iv_section_function.setVisibility(View.INVISIBLE);
                    holder.btn_exercise.setBackgroundResource(R.drawable.shape_rectange_white);
                    holder.btn_actualcombat.setBackgroundResource(R.drawable.shape_rectange_white);
                    holder.btn_exercise.setTextColor(context.getResources().getColor(R.color.black));
                    holder.btn_actualcombat.setTextColor(context.getResources().getColor(R.color.black));
                }
            } catch (ContentException e) {
                e.printStackTrace();
                holder.rl_section_top.setBackgroundResource(R.drawable.shape_rectange_grayeb);
                holder.iv_section_function.setVisibility(View.VISIBLE);
                holder.btn_exercise.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                holder.btn_actualcombat.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                holder.btn_exercise.setTextColor(context.getResources().getColor(R.color.tv_info_color));
                holder.btn_actualcombat.setTextColor(context.getResources().getColor(R.color.tv_info_color));
            }

        } else {
            try {
                if (!list.get(position).isHasBuyFlag() && !UserDao.getInstance().getLocalUser().isActivatedSiji()) {
                    holder.rl_section_top.setBackgroundResource(R.drawable.shape_rectange_grayeb);
                    holder.iv_section_function.setVisibility(View.VISIBLE);
                    holder.btn_exercise.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                    holder.btn_actualcombat.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                    holder.btn_exercise.setTextColor(context.getResources().getColor(R.color.tv_info_color));
                    holder.btn_actualcombat.setTextColor(context.getResources().getColor(R.color.tv_info_color));
                } else {
                    holder.rl_section_top.setBackgroundResource(R.drawable.shape_rectage_white);
                    holder.iv_section_function.setVisibility(View.INVISIBLE);
                    holder.btn_exercise.setBackgroundResource(R.drawable.shape_rectange_white);
                    holder.btn_actualcombat.setBackgroundResource(R.drawable.shape_rectange_white);
                    holder.btn_exercise.setTextColor(context.getResources().getColor(R.color.black));
                    holder.btn_actualcombat.setTextColor(context.getResources().getColor(R.color.black));
                }
            } catch (ContentException e) {
                e.printStackTrace();
                holder.rl_section_top.setBackgroundResource(R.drawable.shape_rectange_grayeb);
                holder.iv_section_function.setVisibility(View.VISIBLE);
                holder.btn_exercise.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                holder.btn_actualcombat.setBackgroundResource(R.drawable.shape_rectange_grayf6);
                holder.btn_exercise.setTextColor(context.getResources().getColor(R.color.tv_info_color));
                holder.btn_actualcombat.setTextColor(context.getResources().getColor(R.color.tv_info_color));
            }

        }

    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied to the row.
        return new ClassViewHolder(View.inflate(context, R.layout.item_lv_sectionfunction2, null));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return list != null ? list.size() : 0;
    }

    /**
     * Decides between opening local content and downloading. For example, lastTime 5 and
     * currentTime 5 opens local content, while lastTime 4 and currentTime 5 starts a download.
     * After a successful download, lastTime is set to currentTime, so the next click opens the
     * local copy.
     */
    public void downloadResource(final int position, final int exercise) {
        String examItemID="";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // info is null when there is no active network, which is why each use first checks it
        // against null.
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean isWifi;
        try {
            examItemID = list.get(position).getExeriseItemId();
            // Kept in a field because the non-WiFi confirmation callback and the catch branch read
            // it later.
            publishUrl = list.get(position).getPublishUrl();
            long lastTime = list.get(position).getLastTime();
            long currentTime = list.get(position).getCurrentTime();
            // Its return value is not kept. A ContentException thrown by any call in this try
            // block sends control to the download path in the catch.
            XiuLianEntityDao.getXiuLianEntity(examItemID);
            if (lastTime == currentTime) {
                // For mode 3, the exercise detail opens directly from local data.
                if (exercise == 3) {
                    loadLocalResource(position);
                } else {
                    // A combat item already done opens the result page with its stored
                    // CompatEntity. If that lookup throws, local combat opens instead.
                    if (list.get(position).isCompatFlag()) {
                        try {
                            CompatEntity compatEntity = CompatEntityDao.getCompatExampleBy(list.get(position).getExeriseItemId());
                            goToResultPager(compatEntity, readType, list.get(position).getExeriseName());
                        } catch (ContentException e) {
                            e.printStackTrace();
                            loadLocalActualcombat(readType, position);
                        }
                    } else {
                        loadLocalActualcombat(readType, position);
                    }
                }
            } else {
                // Only WiFi downloads without asking. Any other connected network type first shows
                // a confirmation dialog about data charges, and no connection just shows a toast.
                if (info != null && info.isConnected()) {
                    isWifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
                    if (isWifi) {
                        downloadZip(publishUrl, position, examItemID, exercise);
                    } else {
                        new android.support.v7.app.AlertDialog.Builder(context)
                                .setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦")
                                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The item id is read again when the user confirms, so it
                                        // reflects the list at that moment.
                                        downloadZip(publishUrl, position, list.get(position).getExeriseItemId(), exercise);
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                } else {
                    ToastUtil.makeText(context, "已进入无网络次元，请稍后再试！");
                }

            }
        } catch (ContentException e) {
            // Same network decision as above, used when local lookups fail. No local content is
            // tried on this path.
            if (info != null && info.isConnected()) {
                isWifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
                if (isWifi) {
                    downloadZip(publishUrl, position, examItemID, exercise);
                } else {
                    new android.support.v7.app.AlertDialog.Builder(context)
                            .setMessage("你正在使用非WiFi网络，下载将会产生一定的流量费用哦")
                            .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    downloadZip(publishUrl, position, list.get(position).getExeriseItemId(), exercise);
                                }
                            })
                            .setNegativeButton("取消", null).show();
                }
            } else {
                ToastUtil.makeText(context, "已进入无网络次元，请稍后再试！");
            }
        }
    }

    /**
     * Shared between downloadResource and its deferred dialog callbacks. It is overwritten on each
     * call.
     */
    String publishUrl = "";

    private void downloadZip(String publishUrl, final int position, String examId, final int exercise) {
        // The zip goes to <download dir>/<examId>.zip. testParseData and the failure cleanup
        // rebuild this exact path from the item id, so all of them must use the same id.
        final String FilePathName = SDCardUtil.getInstance().getDownloadDir() + File.separator + examId + ".zip";
        // The dialog is created before the request so onStart, onSuccess and onFailure find it in
        // the shared field.
        showDialog(position, exercise);
        HttpUtils httpUtil = new HttpUtils();
        // Both the socket read timeout and the connect timeout are 10000 ms, that is 10 seconds.
        httpUtil.configSoTimeout(10000);
        httpUtil.configTimeout(10000);

        httpUtil.download(publishUrl, FilePathName, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Unzipping and parsing run on a separate thread. Every UI change is posted
                // through the UiUtils handler.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            testParseData(list.get(position).getExeriseItemId());
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Marks success so tapping the dialog opens the content. It
                                    // syncs lastTime to currentTime and saves the item, so later
                                    // clicks take the local path.
                                    dialog.successLoadingAnimation();
                                    dialog.setCancelable(false);
                                    loadSuccess = true;
                                    list.get(position).setLastTime(list.get(position).getCurrentTime());
                                    ExeriseItemDao.add(list.get(position));
                                    Toast.makeText(context,"下载成功了",Toast.LENGTH_SHORT).show();
                                }
                            });

                        } catch (final ZipNotFoundException e) {
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + list.get(position).getExeriseItemId() + ".zip";
                                    File sourceFile = new File(sourceFileDir);
                                    SDCardUtil.getInstance().deleteDir(sourceFile);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });

                        } catch (final Exception e) {
                            UiUtils.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + list.get(position).getExeriseItemId() + ".zip";
                                    File sourceFile = new File(sourceFileDir);
                                    SDCardUtil.getInstance().deleteDir(sourceFile);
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
                ToastUtil.makeTextLong(context, "资源包下载失败");
                dialog.failureLoadingAnimation();
                loadSuccess = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                loadSuccess = false;
                if (null != dialog && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * A single dialog shared by the current download. Each showDialog call replaces it.
     */
    CustomDialog dialog;
    /**
     * Set only by the download callbacks. The dialog buttons read it to choose between opening
     * content and retrying.
     */
    boolean loadSuccess;

    /**
     * animation_iv acts only after a successful load. load_again either opens the content after
     * success or dismisses and runs downloadResource again, which re-checks times and network and
     * builds a new dialog. load_cancel just dismisses.
     */
    public void showDialog(final int position, final int exercise) {
        dialog = new CustomDialog(context, R.style.customDialog, R.layout.customdialog, new CustomDialog.CustomDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.animation_iv:
                        if (loadSuccess) {
                            if (exercise == 3) {
                                loadLocalResource(position);
                            } else {
                                loadLocalActualcombat(readType, position);
                            }
                            dialog.dismiss();
                        }
                        break;
                    case R.id.load_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.load_again:
                        if (loadSuccess) {
                            if (exercise == 3) {
                                loadLocalResource(position);
                            } else {
                                loadLocalActualcombat(readType, position);
                            }
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            downloadResource(position, exercise);
                        }
                        break;
                }

            }
        });
        // Back presses cannot close the dialog, so it is left only through its own buttons.
        dialog.setCancelable(false);
    }

    /**
     * Sent to the result page. loadLocalResource sends the item's own userId instead.
     */
    String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Opens the exercise detail screen for the item at this index. The extras are taken from the
     * item and from this adapter's title, readType and Si0rLiu fields.
     */
    private void loadLocalResource(int position) {
        Intent intent = new Intent(context, ExeriseDetailActivity.class);
        intent.putExtra("EXAM_ID", list.get(position).getExeriseItemId());
        intent.putExtra("FUNCTION_ID",list.get(position).getFunctionId() );
        intent.putExtra("READ_TYPE", readType);
        intent.putExtra("SECTION_NAME", title);
        intent.putExtra("CLICK_ITEM_POSITION",position);
        intent.putExtra("userId", list.get(position).getUserId());
        intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
        context.startActivity(intent);
    }

    /**
     * 根据uiType 本地  进入问答
     *
     * @param uiType
     * @param position
     */
    private void loadLocalActualcombat(int uiType, int position) {
        // uiType maps to screens as follows: 0 Introduction, 1 ArticleReader, 2
        // SiJiQuestionAnswer, 3 Presenter, 4 GroupInteraction. Any other value opens nothing. Each
        // screen gets the same five extras.
        String examItemId = list.get(position).getExeriseItemId();
        String exeriseName = list.get(position).getExeriseName();
        if (uiType == 4) {
            Intent intent = new Intent(context, GroupInteractionCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", uiType);
            intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
            intent.putExtra("EXERISE_NAME", exeriseName);
            intent.putExtra("SECTION_NAME", title);
            context.startActivity(intent);
        } else if (uiType == 0) {
            Intent intent = new Intent(context, IntroductionCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", uiType);
            intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
            intent.putExtra("EXERISE_NAME", exeriseName);
            intent.putExtra("SECTION_NAME", title);
            context.startActivity(intent);
        } else if (uiType == 3) {
            Intent intent = new Intent(context, PresenterCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", uiType);
            intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
            intent.putExtra("EXERISE_NAME", exeriseName);
            intent.putExtra("SECTION_NAME", title);
            context.startActivity(intent);
        } else if (uiType == 1) {
            Intent intent = new Intent(context, ArticleReaderCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", uiType);
            intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
            intent.putExtra("EXERISE_NAME", exeriseName);
            intent.putExtra("SECTION_NAME", title);
            context.startActivity(intent);
        } else if (uiType == 2) {
            Intent intent = new Intent(context, SiJiQuestionAnswerCombatActivity.class);
            intent.putExtra("EXAM_ID", examItemId);
            intent.putExtra("READ_TYPE", uiType);
            intent.putExtra("FUNCTION_CLASS_CODE", Si0rLiu);
            intent.putExtra("EXERISE_NAME", exeriseName);
            intent.putExtra("SECTION_NAME", title);
            context.startActivity(intent);

        }
    }

    /**
     * 进入结果页
     * @param compatEntity
     * @param uiType
     * @param exeriseName
     */
    public void goToResultPager(CompatEntity compatEntity, int uiType, String exeriseName) {
        // Only uiType 1 marks the result as having a score. For example, readType 2 sends
        // HAS_SCORE_KEY false.
        boolean hanScore;
        if (uiType == 1) {
            hanScore = true;
        } else {
            hanScore = false;
        }
        Intent intent = new Intent(context, ResultCombatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("HAS_SCORE_KEY", hanScore);
        intent.putExtra("READ_TYPE", uiType);
        // putExtra accepts the entity directly, so CompatEntity must be Serializable or Parcelable
        // for this overload to compile.
        intent.putExtra("COMPAT_ENTITY_KEY", compatEntity);
        intent.putExtra("TYPE_KEY", 1);
        intent.putExtra("EXERISE_NAME", exeriseName);
        context.startActivity(intent);
    }

    /**
     * 解析资源包
     * @param examId
     * @throws ContentException
     * @throws ZipNotFoundException
     * @throws UnZipException
     */
    public void testParseData(String examId) throws ContentException, ZipNotFoundException, UnZipException {
        // Must read the same <download dir>/<examId>.zip path that downloadZip wrote to. It runs
        // on the download's background thread.
        String sourceFileDir = SDCardUtil.getInstance().getDownloadDir() + File.separator + examId + ".zip";
        File sourceFile = new File(sourceFileDir);
        // A missing path or a directory at that path raises ZipNotFoundException, so the caller
        // deletes the path and dismisses the dialog.
        if (sourceFile.exists() && sourceFile.isFile()) {
            // Unzips into the zip directory, then parses the folder named after examId there. The
            // zip is deleted only after both succeed; on an exception it is left for the caller to
            // remove.
            ZipUtil.unZipFiles1(sourceFileDir, SDCardUtil.getInstance().getZipDir());
            GeneralUtils.parseXiuLianExamZip(SDCardUtil.getInstance().getZipDir() + File.separator + examId, examId);
            sourceFile.delete();
        } else {
            throw new ZipNotFoundException("资源包未找到");
        }
    }

    /**
     * 没有权限，打开存储权限
     */
    private void setPortraitDialog() {
        // Only informs the user. Its single button just dismisses the dialog, and it can also be
        // cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, -3);
        builder.setMessage("存储权限未打开，请到设置中心开启权限！").setNegativeButton("确定", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public List<ExeriseItem> getList() {

        return list;
    }

    /**
     * Only replaces the reference. RecyclerView is not notified, so callers must trigger a rebind
     * for rows to change.
     */
    public void setList(List<ExeriseItem> list) {
        this.list = list;
    }

    public int getFunctionType() {
        return functionType;
    }

    /**
     * Changing this does not restyle rows already bound until they are bound again.
     */
    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    /**
     * Held for getters and setters only. loadLocalResource sends each item's own functionId.
     */
    String functionId;

    /**
     * Looks up each row's views once per holder so onBindViewHolder can reuse them on every bind.
     */
    class ClassViewHolder extends RecyclerView.ViewHolder {
        ImageView btn_autostate_number;
        TextView tv_section_function;
        TextView btn_exercise;
        TextView btn_actualcombat;
        ImageView iv_section_function;
        ImageView iv_actualcombat_done;
        ImageView iv_exercise_done;
        LinearLayout rl_section_top;

        public ClassViewHolder(View itemView) {
            super(itemView);
            btn_autostate_number = (ImageView) itemView.findViewById(R.id.btn_autostate_number);
            tv_section_function = (TextView) itemView.findViewById(R.id.item_tv_section_function);
            btn_exercise = (TextView) itemView.findViewById(R.id.item_btn_exercise);
            btn_actualcombat = (TextView) itemView.findViewById(R.id.item_btn_actualcombat);
            iv_section_function = (ImageView) itemView.findViewById(R.id.item_iv_section_function);
            iv_actualcombat_done = (ImageView) itemView.findViewById(R.id.iv_actualcombat_done);
            iv_exercise_done = (ImageView) itemView.findViewById(R.id.iv_exercise_done);
            rl_section_top = (LinearLayout) itemView.findViewById(R.id.rl_section_top);
        }

    }
}
