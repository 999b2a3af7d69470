/*
 * Home screen that shows the local user's avatar with a badge, a paged image strip and up to two
 * exam buttons, all read from local storage through the DAO singletons. On every resume it asks
 * the injected MineInfoPresenter to refresh user info, images and exam types, while successMsg and
 * errorMsg use a type code to pick which local read to redo. Version details arrive as intent
 * extras. When the server version is newer, a dialog offers an update; accepting it downloads the
 * APK on an AsyncTask and hands the file to the system installer.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.dragger.component.DaggerMineInfoComponent;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.modle.bean.EnglishExamType;
import cn.alnora.ispeak.cet.modle.bean.StartImage;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.EnglishExamDao;
import cn.alnora.ispeak.cet.modle.dao.MsgBoxDao;
import cn.alnora.ispeak.cet.modle.dao.StartImageDao;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.holder.MainPagerHolder;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.SystemUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.inject.Inject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView iv_mine;
    private Button btn_autostate_number;
    boolean isMsg = false;
    /**
     * Starts true, so if reading the local user fails before any successful read, processRedPoint
     * still shows the badge.
     */
    boolean homeRedDot = true;

    /**
     * Cached by processRedPoint and passed to the analytics sign-in and the pager holder; it stays
     * null until the local user is first read successfully.
     */
    private String userId;
    private Button btn_four;
    private Button btn_six;

    /*************ViewPager***************/
    LinearLayout ll_main_top;
    MainPagerHolder mainPagerHolder;
    /*************ViewPager***************/


    /*********************************版本更新**************************************/
    private String version;//当前应用版本号
    /**
     * Read from intent extras in initView; this and conpel default to 1 when the extra is missing.
     */
    private int newVersion;//线上版本号
    /**
     * 0 gives an update dialog that cannot be dismissed, 1 one that can be postponed; any other
     * value shows no dialog.
     */
    private int conpel;//是否强制更新
    private String appUrl;//更新地址
    private String fixBug;//更新内容
    /*********************************版本更新**************************************/

    /*************** 添加注入 ***************/
    MineInfoModule mineInfoModule;
    /**
     * Filled by daggerMineInfoComponent.in(this) in initView and null before that, so the
     * presenter calls in onResume rely on initView having run.
     */
    @Inject
    MineInfoPresenter mineInfoPresenter;
    /*************** 添加注入 ***************/

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_home, null);
    }

    @Override
    public void initView() {
        setBlackShow(false);
        setHeadShow(true);
        setTitleShow(true);
        setViewtitle("iSpeak");
        iv_mine = (CircleImageView) findViewById(R.id.iv_mine);//我的
        btn_autostate_number = (Button) findViewById(R.id.btn_autostate_number);//消息数量提示
        ll_main_top = (LinearLayout) findViewById(R.id.ll_main_top);

        btn_four = (Button) findViewById(R.id.btn_four);
        btn_six = (Button) findViewById(R.id.btn_six);

        iv_mine.setVisibility(View.VISIBLE);

        // Runs before the image load because it sets userId, which getLocalHomeLunboDataAndShow
        // passes to the pager holder and onProfileSignIn reports below.
        processRedPoint();

        //引入注入
        mineInfoModule = new MineInfoModule(this);
        DaggerMineInfoComponent daggerMineInfoComponent = (DaggerMineInfoComponent) DaggerMineInfoComponent.builder()
                .mineInfoModule(mineInfoModule).build();
        daggerMineInfoComponent.in(this);

        //第一次进入，版本更新
        try {
            version = SystemUtil.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        // When both extras are missing, newVersion 1 and conpel 1 show the optional dialog only if
        // Constants.versionCode is below 1.
        newVersion = getIntent().getIntExtra("newVersion", 1);
        conpel = getIntent().getIntExtra("conpel", 1);
        appUrl = getIntent().getStringExtra("appUrl");
        fixBug = getIntent().getStringExtra("fixBug");

        iv_mine.setOnClickListener(this);
        btn_autostate_number.setOnClickListener(this);
        // The exam buttons start on this listener; getLocalHomeExamTypeDataAndShow replaces it for
        // each exam type the local data lists.
        btn_four.setOnClickListener(this);
        btn_six.setOnClickListener(this);

        /**
         * 取出数据库中的考试类型和轮播图
         */
        getLocalHomeLunboDataAndShow();
        getLocalHomeExamTypeDataAndShow();

        if ("".equals(fixBug)) fixBug = "更新题型";
        versionuUpdate(Constants.versionCode, newVersion, conpel, appUrl, fixBug);
        //友盟统计账号登录
        MobclickAgent.onProfileSignIn(userId);
    }


    /**
     * 版本更新
     */
    private void versionuUpdate(int versionCode, int newVersion, int conpel, final String appUrl, String fixBug) {
        // Example: versionCode 5, newVersion 6 and conpel 0 give a non-cancelable dialog whose
        // only button starts the download; with conpel 1 a postpone button that just closes it is
        // added. An equal or lower server version shows nothing.
        if (versionCode < newVersion) {
            if (conpel == 0) {
                //强制更新
                new AlertDialog.Builder(this).setCancelable(false).setTitle("iSpeak需要更新").setMessage("此次更新内容：" + "\n" + fixBug).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showDownloadProgressDialog(HomeActivity.this, appUrl);
                    }
                }).show();
            } else if (conpel == 1) {
                //非强制更新
                new AlertDialog.Builder(this).setTitle("iSpeak需要更新").setMessage("此次更新内容：" + "\n" + fixBug).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showDownloadProgressDialog(HomeActivity.this, appUrl);
                    }
                }).setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
            }


        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar is handled; any other view that reaches this listener falls into default
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_mine:
                //进入用户个人主页
                UserDao.getInstance().updateHomeRedDotState(false);
                btn_autostate_number.setVisibility(View.INVISIBLE);
                Intent intent_iv_mine = new Intent(HomeActivity.this, MineActivity.class);
                startActivity(intent_iv_mine);
                break;
            default:
                break;
        }
    }

    @Override
    public void successMsg(String msg, String... typeId) {
        // Code 0002 redraws the images and 0003 the exam buttons from local data, other codes are
        // ignored, and a call without a code only shows the message as a toast.
        super.successMsg(msg, typeId);
        if (typeId != null && typeId.length > 0) {
            if (typeId[0].equals("0002")) {//查询轮播图返回
                getLocalHomeLunboDataAndShow();
            } else if (typeId[0].equals("0003")) {//获取用户专项的考试类型
                getLocalHomeExamTypeDataAndShow();
            }
        } else {
            ToastUtil.makeText(HomeActivity.this, msg);
        }
    }

    @Override
    public void errorMsg(String msg, String... typeId) {
        // Only code 0001 is acted on, through outLoginState; other codes are ignored and a call
        // without a code shows a toast.
        super.errorMsg(msg, typeId);
        if (typeId != null && typeId.length > 0) {
            if (typeId[0].equals("0001")) {
                outLoginState(HomeActivity.this, msg);
            }
        } else {
            ToastUtil.makeText(HomeActivity.this, msg);
        }
    }


    //下载新版本App
    private void showDownloadProgressDialog(final Context context, final String downloadUrl) {
        // The progress dialog is shown before the permission request, so whichever Runnable runs
        // handles it: one starts DownloadAPK, which advances and dismisses it, the other dismisses
        // it and shows the storage-permission notice.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在下载...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        requestPermission(102, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
            @Override
            public void run() {
                new DownloadAPK(progressDialog).execute(downloadUrl);
            }
        }, new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                setPortraitDialog();
            }
        });
    }

    //设置全局的权限提示框
    private void setPortraitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -3);
        builder.setMessage("存储权限未打开，请到设置中心开启权限！").setNegativeButton(
                "确定", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    //下载apk的方法
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        /**
         * Owned by this task once it starts: progress updates move it and onPostExecute dismisses
         * it.
         */
        ProgressDialog progressDialog;
        /**
         * Points at the saved APK after a full read, or null after an IOException; onPostExecute
         * tests this field, not the return value, which is always null.
         */
        File file;

        public DownloadAPK(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedInputStream input = null;
            int count;
            FileOutputStream output = null;
            try {
                // params[0] is the download URL from the update extras; connecting waits at most
                // 5000 ms.
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                int fileLength = conn.getContentLength();//下载应用的总大小
                input = new BufferedInputStream(conn.getInputStream());
                // Named after the server version, so newVersion 7 gives 7.apk in the download
                // directory; an existing file of that name is opened for writing and overwritten.
                String fileName = SDCardUtil.getInstance().getDownloadDir() + File.separator + newVersion + ".apk";// 文件存储路径
                file = new File(fileName);//创建文件
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                // A long total keeps total * 100 from overflowing int on large files; for example,
                // 2,048,000 of 4,096,000 bytes publishes 50.
                long total = 0;
                output = new FileOutputStream(file);//创建输出流
                byte data[] = new byte[4096];
                while ((count = input.read(data)) != -1) {
                    //更新进度条
                    total += count;
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                    output.flush();
                }
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Signals failure to onPostExecute.
                file = null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * 更新进度条的方法
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread, where the dialog may be touched; values[0] is the
            // percentage computed in doInBackground.
            progressDialog.setProgress(values[0]);// 更新进度条
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed whatever the outcome; on failure a toast appears and
            // openFile does nothing because file is null.
            progressDialog.dismiss();
            if (file == null) {
                ToastUtil.makeText(HomeActivity.this, "下载失败");
            }
            openFile(file);
        }

        /**
         * 下载完成之后调起apk安装的界面
         */
        private void openFile(File file) {

            if (file != null) {
                Uri fileUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    fileUri = FileProvider.getUriForFile(HomeActivity.this, getPackageName() + ".FileProvider", file);
                } else {
                    fileUri = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }

    }

    /**
     * 判断我的界面是否有红点提示
     */
    private void processRedPoint() {
        try {
            // All reads share one try, so a ContentException stops at that point and leaves
            // userId, isMsg and homeRedDot with their earlier values.
            userId = UserDao.getInstance().getLocalUser().getUserId();
            isMsg = MsgBoxDao.getInstance().getMsgBoxBeanSizeBy(userId);
            homeRedDot = UserDao.getInstance().getLocalUser().isHomeRedDot();

            String nickUrl = UserDao.getInstance().getLocalUser().getNickUrl();
            BitmapUtil.getInstance().displayUserPic(iv_mine,nickUrl);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        // Visibility follows the stored home flag alone; after the avatar click saves false, the
        // badge stays hidden.
        if (homeRedDot) {
            btn_autostate_number.setVisibility(View.VISIBLE);
        } else {
            btn_autostate_number.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * 获取到本地的考试类型数据并刷新
     */
    private void getLocalHomeExamTypeDataAndShow() {
        // The outer try covers reading the local user and the inner one the exam list, so a failed
        // list read leaves the buttons as they were.
        User user = null;
        try {
            user = UserDao.getInstance().getLocalUser();
            try {
                List<EnglishExamType> datas = EnglishExamDao.getEnglishExamBy(user.getUserId());
                // Type 1 shows btn_four, and its click opens FunctionListActivity with that
                // entry's name and id; type 2 shows btn_six with a toast only. Each listener
                // captures its own final entry, and a later entry of the same type replaces the
                // earlier listener.
                for (final EnglishExamType data : datas) {
                    if (data.getType() == 1) {
                        btn_four.setVisibility(View.VISIBLE);
                        btn_four.setBackgroundResource(R.drawable.btn_siji_selector);
                        btn_four.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeActivity.this, FunctionListActivity.class);
                                intent.putExtra("FUNCTION_NAME_KEY", data.getEnglishExamName());
                                intent.putExtra("FUNCTION_ID", data.getEnglishExamId());
                                startActivity(intent);
                            }
                        });
                    } else if (data.getType() == 2) {
                        btn_six.setVisibility(View.VISIBLE);
                        btn_six.setBackgroundResource(R.drawable.btn_liuji_selector);
                        btn_six.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.makeTextCenter(HomeActivity.this, "iSpeak正在努力开发中...");
                            }
                        });
                    }
                }
            } catch (ContentException e1) {
                e1.printStackTrace();
            }
        } catch (ContentException e) {
            e.printStackTrace();
            // Hides both buttons when the local user cannot be read, except for the error saying
            // the account is signed in on another device, where they keep their current state.
            if (!e.getErrorContent().equals("你的账号已在其他设备登录！")) {
                btn_four.setVisibility(View.INVISIBLE);
                btn_six.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * 从本地获取首页轮播图的数据并显示
     */
    private void getLocalHomeLunboDataAndShow() {
        try {
            // Created on first use and reused, so the stop call below halts any cycle started by
            // an earlier load before the data is swapped.
            if (mainPagerHolder == null)
                mainPagerHolder = new MainPagerHolder();
            // Emptying the container first lets the same content view be added again without it
            // still having a parent.
            ll_main_top.removeAllViews();
            List<StartImage> listData = StartImageDao.getInstance().getStartImagesBy("2");//首页Viewpager轮播图
            mainPagerHolder.stop();
            mainPagerHolder.setDatas(listData);
            mainPagerHolder.setActivity(HomeActivity.this);
            mainPagerHolder.setUserId(userId);
            ll_main_top.addView(mainPagerHolder.getContentView());
            mainPagerHolder.start();
        } catch (ContentException e) {
            e.printStackTrace();
            // The holder exists by this point and the container was already emptied, so a failed
            // read leaves the area blank with paging stopped.
            mainPagerHolder.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each refresh has its own try, so a ContentException from one does not skip the others.
        try {
            //拿到个人信息
            mineInfoPresenter.findUserInfo();
        } catch (ContentException e) {
            e.printStackTrace();
        }

        try {
            //获取viewpager的轮播图
            mineInfoPresenter.homeViewPager(2);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        try {
            //获取用户考试专项
            mineInfoPresenter.getEnglishExamTypeList();
        } catch (ContentException e) {
            e.printStackTrace();
        }
        processRedPoint();
        //友盟
        MobclickAgent.onResume(this);
        // Page timing starts here and ends in onPause, keyed by the local class name.
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
