/*
 * Runs the "About us" screen: it shows the installed version name, asks the injected presenter for
 * the latest version when the screen is set up, and lets the user check for an update or open a
 * second info screen. The presenter's success reply fills newVersion, conpel, apkUrl and fixBug,
 * and sets whether the reminder icon is shown. Tapping the update row reads those fields to choose
 * a forced dialog, an optional dialog or a toast. Confirming an update shows a progress dialog,
 * requests storage write permission, downloads the package in a background task and hands the file
 * to the package installer. onResume and onPause report page start and end to the analytics agent.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.dragger.component.DaggerMineInfoComponent;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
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

import javax.inject.Inject;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_newCheck,ll_aboutiSpeak;
    private ImageView iv_tixing;
    /**
     * Keeps the default "1" when reading the version name throws.
     */
    String version="1";
    private TextView tv_version;
    /**
     * Stays 0 until a "0004" reply arrives, so successMsg hides the reminder icon for any
     * non-negative installed version code.
     */
    private int newVersion;
    /**
     * Boxed so that null can mean "no version reply yet". 0 forces the update, 1 makes it
     * optional, and any other value is treated as already up to date.
     */
    private Integer conpel;
    /**
     * Download address of the new package, taken from args[3] of the "0004" reply.
     */
    private String apkUrl;
    /**
     * Change notes shown in the update dialog. An empty value is replaced with a default text.
     */
    private String fixBug;
    @Inject
    MineInfoPresenter mineInfoPresenter;
    MineInfoModule mineInfoModule;
    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_about_us,null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("关于我们");
        try {
            version =SystemUtil.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_newCheck=(LinearLayout)findViewById(R.id.ll_new_check);
        ll_aboutiSpeak=(LinearLayout)findViewById(R.id.ll_aboutispeak);
        iv_tixing=(ImageView)findViewById(R.id.iv_tixing);
        tv_version=(TextView)findViewById(R.id.tv_version);
        // The component must be built and in(this) called before the @Inject presenter is used on
        // the next lines; until then mineInfoPresenter is null.
        mineInfoModule = new MineInfoModule(this);
        DaggerMineInfoComponent daggerMineInfoComponent = (DaggerMineInfoComponent) DaggerMineInfoComponent.builder()
                .mineInfoModule(mineInfoModule).build();
        daggerMineInfoComponent.in(this);
        try {
            // The result comes back through successMsg, where reply code "0004" carries the
            // version data.
            mineInfoPresenter.updateVersion(0);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        ll_newCheck.setOnClickListener(this);
        ll_aboutiSpeak.setOnClickListener(this);
        tv_version.setText("版本 "+version);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_new_check:
                // Until a "0004" reply has set conpel, taps on the update row do nothing.
                if (conpel != null) {
                    // Passes the installed code from Constants.versionCode, so the comparison does
                    // not depend on the displayed version name string.
                    versionuUpdate(Constants.versionCode,newVersion,conpel,apkUrl,fixBug);
                }
                break;
            case R.id.ll_aboutispeak:
                Intent intentA=new Intent(this,AboutiSpeakActivity.class);
                startActivity(intentA);
                break;
        }
    }
    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        ToastUtil.makeText(this, msg);
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        if (args != null && args.length > 0) {
            // Argument layout for "0004": [1] is the newest version number, [2] is the force flag,
            // [3] is the package URL and [4] is the change notes. [1] and [2] must be decimal
            // integers, otherwise Integer.valueOf throws.
            if (args[0].equals("0004")){
                newVersion=Integer.valueOf(args[1]);
                conpel=Integer.valueOf(args[2]);
                apkUrl=args[3];
                fixBug=args[4];
                if ("".equals(fixBug)){
                    fixBug="更新题型";
                }
            }
        }
        // Runs for every success reply, not only "0004". Example: installed 5 and newest 7 shows
        // the icon; newest 5 hides it.
        if (Constants.versionCode<newVersion){
            iv_tixing.setVisibility(View.VISIBLE);
        }else {
            iv_tixing.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The parameters shadow the fields of the same names, so only the passed values are compared.
     * Example: 5 against 7 with conpel 0 gives a dialog with a single button that cannot be
     * cancelled; conpel 1 adds a "later" button; conpel 2 shows the up-to-date toast. An installed
     * version of 7 or more shows the toast whatever conpel is.
     */
    private void versionuUpdate(int version, int newVersion, int conpel, String appUrl, String fixBug){
        if (version >= newVersion){
            ToastUtil.makeText(this, "当前已经是最新版本");
        }else {
            if (conpel == 0) {
                // With setCancelable(false) and only a positive button, the user's only way out of
                // this dialog is to start the download.
                new AlertDialog.Builder(this)
                        .setTitle("iSpeak需要更新")
                        .setMessage("此次更新内容：\n" + fixBug)
                        .setCancelable(false)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDownloadProgressDialog(AboutUsActivity.this, appUrl);
                            }
                        })
                        .show();
            } else if (conpel == 1) {
                new AlertDialog.Builder(this)
                        .setTitle("iSpeak需要更新")
                        .setMessage("此次更新内容：\n" + fixBug)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDownloadProgressDialog(AboutUsActivity.this, appUrl);
                            }
                        })
                        .setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }else {
                ToastUtil.makeText(this, "当前已经是最新版本");
            }
        }
    }
    /**
     * The progress dialog is shown before the permission request and passed to the task, so the
     * download updates it. The first Runnable starts the download; the second closes the progress
     * dialog and shows the storage-permission notice. 102 is the request code given to
     * requestPermission.
     */
    private void showDownloadProgressDialog(Context context, final String downloadUrl) {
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
    private void setPortraitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,-3);
        builder.setMessage("存储权限未打开，请到设置中心开启权限！").setNegativeButton("确定", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The file field is written in doInBackground and read in onPostExecute. Null there means the
     * download failed.
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;
        File file;

        public DownloadAPK(ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... params) {
            BufferedInputStream bis = null;
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                // Used as the divisor for the percentage shown in the progress dialog.
                int contentLength = conn.getContentLength();
                bis = new BufferedInputStream(conn.getInputStream());
                // The name comes from newVersion. For example, version 7 is saved as "7.apk" in
                // the download directory. FileOutputStream truncates an existing file, so an
                // earlier partial download is overwritten.
                String fileName = SDCardUtil.getInstance().getDownloadDir() + File.separator + newVersion + ".apk";
                file = new File(fileName);
                if (!file.exists()) {
                    // Missing parent directories are created first, because createNewFile fails
                    // when the directory does not exist.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte[] bytes = new byte[4096];
                int length = -1;
                long total = 0;
                while ((length = bis.read(bytes)) != -1) {
                    total += length;
                    // total is a long, so total * 100 is computed without int overflow before the
                    // cast. Example: 500,000 of 1,000,000 bytes gives 50.
                    publishProgress((int) (total * 100 / contentLength));
                    fos.write(bytes, 0, length);
                    fos.flush();
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // Marks the failure for onPostExecute.
                file = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The return value is unused; the result is reported through the file field.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is a percentage, which matches setMax(100) on the dialog.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure the toast is shown, and openFile then does nothing because of its null
            // check. The dialog is dismissed in both cases.
            if (file == null) {
                ToastUtil.makeText(AboutUsActivity.this, "下载失败");
            }
            openFile(file);
            progressDialog.dismiss();
        }

        private void openFile(File file) {
            if (file != null) {
                Uri uri = null;

                if (android.os.Build.VERSION.SDK_INT >= 24)  //android 版本大于等于7.0
                {
                    uri = FileProvider.getUriForFile(AboutUsActivity.this, getPackageName() + ".FileProvider", file);
                }else {   //android 版本小于7.0
                    uri = Uri.fromFile(file);
                }

                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read-permission grant lets the installer open the content URI.
                openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                openFileIntent.setAction(Intent.ACTION_VIEW);
                // The APK MIME type routes the intent to the package installer.
                openFileIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(openFileIntent);
            }
        }
    }

    /**
     * Page start and end use the same local class name, so the analytics agent can pair them.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getLocalClassName());
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getLocalClassName());
    }
}
