/*
 * Runs the login screen. It restores the last user name and checks the password's length and
 * letter-digit form. It then passes the credentials to an injected IncomePresenter. When
 * successMsg is called, it opens HomeActivity and signs the stored account into the NIM
 * AuthService. On startup it compares Constants.versionCode with a version from the launching
 * intent and may offer an update; accepting asks for storage permission, downloads the package
 * with DownloadAPK and opens the installer. The four update extras read in initView are forwarded
 * to every screen it starts, and a raw video loops behind the form between creation or onRestart
 * and onStop.
 */
package cn.alnora.ispeak.cet.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.dragger.component.DaggerIncomeComponent;
import cn.alnora.ispeak.cet.dragger.module.IncomeModule;
import cn.alnora.ispeak.cet.modle.bean.User;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.IncomePresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.popup.EmailAutoCompleteTextView;
import cn.alnora.ispeak.cet.ui.progressbar.KProgressHUD;
import cn.alnora.ispeak.cet.ui.view.CustomVideoView;
import cn.alnora.ispeak.cet.util.PwdCheckUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.SystemUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_phone;
    private LinearLayout ll_pwd;
    private TextView forgetPwd;
    private TextView registerUser;//注册
    private EmailAutoCompleteTextView username;//登录名
    private EditText userpwd;//登录密码
    private Button login;//登录
    /**
     * Defaults to 1 when the intent lacks it; it is compared with Constants.versionCode and also
     * names the downloaded file, so 12 gives "12.apk".
     */
    private int newVersion;//新版本号
    private int conpel;//0为强制更新，1为不强制更新
    /**
     * Download address handed to DownloadAPK; null if the launching intent did not carry it.
     */
    private String appUrl;
    private String version;
    private RelativeLayout relativeLayout;
    private InputMethodManager mInputMethodManager;

    private CustomVideoView vv_background;
    /**
     * Filled by daggerIncomeComponent.in(this) in initView, so it is null until initView has run.
     */
    @Inject
    IncomePresenter incomePresenter;
    IncomeModule incomeModule;
    private String fixBug;
    private SharedPreferences sp;
    /**
     * Editor for the "loginUser" preferences; only the "userName" key is written here.
     */
    private SharedPreferences.Editor editor;
    /**
     * Non-cancellable spinner shown while a login request is pending; only errorMsg or successMsg
     * dismisses it.
     */
    private KProgressHUD hud2;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_login, null);
    }

    @Override
    public void initView() {
        setBlackShow(false);
        setTitleShow(false);
        //创建并实例化InputMethodManager对象
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // backgroundVideo assigns vv_background, so it must run before the click listener is
        // attached to that view below.
        backgroundVideo();
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_login);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        username = (EmailAutoCompleteTextView) findViewById(R.id.username);
        userpwd = (EditText) findViewById(R.id.userpwd);
        login = (Button) findViewById(R.id.login);
        forgetPwd = (TextView) findViewById(R.id.forgetPwd);
        registerUser = (TextView) findViewById(R.id.registerUser);
        sp = getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        editor = sp.edit();
        // Prefills the name saved by the last login attempt that passed the checks.
        String spUserName = sp.getString("userName", "");
        username.setText(spUserName);
        incomeModule = new IncomeModule(this);
        // The component is built with this activity's IncomeModule, and in(this) injects
        // incomePresenter; without it a login click would reach a null presenter.
        DaggerIncomeComponent daggerIncomeComponent = (DaggerIncomeComponent) DaggerIncomeComponent.builder()
                .incomeModule(incomeModule).build();
        daggerIncomeComponent.in(this);
        // A failure reading the version name is printed and replaced, so version is never null
        // afterwards.
        try {
            version = SystemUtil.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
            version = "";
        }
        // Missing extras fall back to 1 for both, so by default conpel selects the non-forced
        // update dialog.
        newVersion = getIntent().getIntExtra("newVersion", 1);
        conpel = getIntent().getIntExtra("conpel", 1);
        appUrl = getIntent().getStringExtra("appUrl");
        fixBug = getIntent().getStringExtra("fixBug");
        // Only an empty fixBug gets the default text; an absent extra leaves fixBug null.
        if ("".equals(fixBug)) {
            fixBug = "更新题型";
        }
        versionuUpdate(Constants.versionCode, newVersion, conpel, appUrl, fixBug);
        login.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        registerUser.setOnClickListener(this);
        username.setOnClickListener(this);
        userpwd.setOnClickListener(this);
        vv_background.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        // The watchers are attached after the saved name was set, so restoring it does not toggle
        // the login button.
        usernameListener();
        userpwdListener();
        hud2 = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中...")
                .setCancellable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Both values are trimmed, so surrounding spaces neither count toward the length
                // nor reach the presenter.
                String userName = username.getText().toString().trim();
                String userpwdString = userpwd.getText().toString().trim();
                // Accepts lengths 6 to 16: a 5-character password fails the first test and a
                // 17-character one fails the second.
                if (userpwdString.length() <= 5 || userpwdString.length() >= 17) {
                    ToastUtil.makeTextCenter(this, "密码必须是6-16位数字字母组合!");
                } else {
                    boolean checkPwd = checkNameAndPwd(userName, userpwdString);
                    if (checkPwd) {
                        incomePresenter.loginPresenter(userName, userpwdString);
                        // The name is saved before the result is known, and the button stays
                        // disabled with the spinner showing until errorMsg or successMsg restores
                        // it.
                        editor.putString("userName", userName);
                        editor.commit();
                        login.setEnabled(false);
                        hud2.show();
                    }
                }
                break;
            case R.id.forgetPwd:
                // Both side screens receive the same four update extras so they can pass them on.
                Intent intentF = new Intent(this, ForgetPwdActivity.class);
                intentF.putExtra("newVersion", newVersion);
                intentF.putExtra("conpel", conpel);
                intentF.putExtra("appUrl", appUrl);
                intentF.putExtra("fixBug", fixBug);
                startActivity(intentF);
                break;
            case R.id.registerUser:
                Intent intentR = new Intent(this, RegisterUserActivity.class);
                intentR.putExtra("newVersion", newVersion);
                intentR.putExtra("conpel", conpel);
                intentR.putExtra("appUrl", appUrl);
                intentR.putExtra("fixBug", fixBug);
                startActivity(intentR);
                break;
            case R.id.username:
                // A root tap turns focusability off, so a field tap restores it before forcing the
                // keyboard open for that field.
                getFocusable(username);
                mInputMethodManager.showSoftInput(username, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.userpwd:
                getFocusable(userpwd);
                mInputMethodManager.showSoftInput(userpwd, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.activity_login:
                // Making both fields unfocusable drops focus from whichever had it before the
                // keyboard is hidden.
                username.setFocusable(false);
                userpwd.setFocusable(false);
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(username.getWindowToken(), 0);
                }
                if (mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(userpwd.getWindowToken(), 0);
                }
                break;

        }
    }

    /**
     * 校验密码
     *
     * @param userName
     * @param userpwdString
     */
    private boolean checkNameAndPwd(String userName, String userpwdString) {
        // Length was already checked in onClick, so only the letter-digit form is tested here;
        // userName is not examined, and a failure shows a toast and returns false.
        boolean letterDigit = PwdCheckUtil.isLetterDigit(userpwdString);
        if (!letterDigit) {
            ToastUtil.makeTextCenter(LoginActivity.this, "密码必须是6-16位数字字母组合");
            return false;
        }
        return true;
    }

    @Override
    public void errorMsg(String msg, String... args) {
        // Undoes what onClick did for the request: the button is re-enabled and the spinner hidden
        // after the message is shown.
        super.errorMsg(msg, args);
        ToastUtil.makeTextCenter(getApplicationContext(), msg);
        login.setEnabled(true);
        hud2.dismiss();
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        login.setEnabled(true);
        hud2.dismiss();
        ToastUtil.makeTextCenter(getApplicationContext(), msg);
        // HomeActivity gets the same update extras; doLogin runs after finish is requested and
        // reads only the stored user, not any view.
        Intent intent_Login = new Intent(this, HomeActivity.class);
        intent_Login.putExtra("newVersion", newVersion);
        intent_Login.putExtra("conpel", conpel);
        intent_Login.putExtra("appUrl", appUrl);
        intent_Login.putExtra("fixBug", fixBug);
        startActivity(intent_Login);
        finish();
        doLogin();
    }

    public void doLogin() {
        try {
            // Uses the Yunxin account id and token on the locally stored User; a ContentException
            // from UserDao is caught below and only printed, so no NIM login is attempted.
            User localUser = UserDao.getInstance().getLocalUser();
            String accId = localUser.getYunxinAccid();
            String token = localUser.getYunxinToken();
            final LoginInfo info = new LoginInfo(accId, token);
            RequestCallback<LoginInfo> callback =
                    new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo param) {
                            System.out.println("Yunxin ... Loginsuccess ......");
                        }

                        @Override
                        public void onFailed(int code) {
                            System.out.println("Yunxin ... onFailed ......");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            System.out.println("Yunxin ... exception" + exception.getMessage());
                        }
                    };
            // The login runs asynchronously; the callback only prints the outcome, and nothing on
            // screen depends on it.
            NIMClient.getService(AuthService.class).login(info)
                    .setCallback(callback);
        } catch (ContentException e) {
            e.printStackTrace();
        }
    }

    public void usernameListener() {
        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows whether the field has text, but only while isHasFoucs
                // reports focus.
                if (username.isHasFoucs()) {
                    if (username.getText().length() > 0) {
                        username.setClearIcoVisible(true);
                    } else {
                        username.setClearIcoVisible(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers use the same rule, so editing either field re-evaluates the
                // button: filling the name but clearing the password disables it.
                if (username.getText().length() > 0 && userpwd.getText().length() > 0) {
                    login.setEnabled(true);
                } else {
                    login.setEnabled(false);
                }
            }
        });

    }

    public void userpwdListener() {
        userpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (username.getText().length() > 0 && userpwd.getText().length() > 0) {
                    login.setEnabled(true);
                } else {
                    login.setEnabled(false);
                }
            }
        });
    }


    @Override
    protected void onRestart() {
        // stopPlayback in onStop leaves the view without a loaded video, so the URI is set and
        // playback started again here.
        backgroundVideo();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        vv_background.stopPlayback();
        super.onStop();
    }

    public void backgroundVideo() {
        vv_background = (CustomVideoView) findViewById(R.id.vv_background);
        String path = "android.resource://" + getPackageName() + "/" + R.raw.login_background;
        vv_background.setVideoURI(Uri.parse(path));
        vv_background.start();

        // Restarting on completion makes the clip loop for as long as the screen is visible.
        vv_background.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                vv_background.start();
            }
        });

    }

    /**
     * Makes the field focusable by key and by touch and requests focus; the root-layout tap undoes
     * this.
     */
    public void getFocusable(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * 版本更新
     * 0：强制更新
     * 1：不强制更新
     */
    private void versionuUpdate(int version, int newVersion, int conpel, String appUrl, String fixBug) {
        // A dialog appears only when Constants.versionCode is below newVersion: for 3 versus 5,
        // conpel 0 gives a non-cancellable dialog whose single button starts the download, conpel
        // 1 adds a button that just closes it, and any other conpel shows nothing.
        if (version < newVersion) {
            if (conpel == 0) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("iSpeak需要更新")
                        .setMessage("此次更新内容：\n" + fixBug)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDownloadProgressDialog(LoginActivity.this, appUrl);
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
                                showDownloadProgressDialog(LoginActivity.this, appUrl);
                            }
                        })
                        .setNegativeButton("下次更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        }
    }

    private void showDownloadProgressDialog(Context context, String url) {
        // Determinate 0–100 bar fed by DownloadAPK's percentage; it stays until onPostExecute or
        // the second Runnable dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在下载...");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // requestPermission, with request code 102, comes from BaseActivity; the first Runnable
        // starts the download using this dialog, and the second dismisses it and shows
        // setPortraitDialog's notice.
        requestPermission(102, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new Runnable() {
                    @Override
                    public void run() {
                        new DownloadAPK(progressDialog).execute(url);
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
        // Cancelable notice whose single button has a null listener, so pressing it just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -3);
        builder.setMessage("存储权限未打开，请到设置中心开启权限！")
                .setNegativeButton("确定", null);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 下载安装包
     */
    private class DownloadAPK extends AsyncTask<String, Integer, String> {
        /**
         * Set in doInBackground and read in onPostExecute; null marks a failed download.
         */
        File file;
        ProgressDialog progressDialog;

        public DownloadAPK(ProgressDialog progressDialog) {
            super();
            this.progressDialog = progressDialog;
        }

        @Override
        protected String doInBackground(String... param) {
            HttpURLConnection connection = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(param[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(5000);
                // getContentLength returns -1 when the server sends no length, which the loop
                // checks before computing a percentage.
                int fileLeng = connection.getContentLength();
                bis = new BufferedInputStream(connection.getInputStream());
                // The file is named after newVersion, so a repeat download of that version reuses
                // the path, and FileOutputStream truncates whatever was there.
                String fileName = SDCardUtil.getInstance().getDownloadDir()+File.separator+newVersion+".apk";
                file = new File(fileName);
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                byte[] data = new byte[4096];
                long total = 0;
                int count = 0;

                while ((count = bis.read(data)) != -1) {
                    //下载进度
                    total += count;
                    // the server may not report a content length
                    if (fileLeng > 0) {
                        // total is a long, so total * 100 cannot overflow before dividing; 2048 of
                        // 8192 bytes gives 25.
                        publishProgress((int) (total * 100 / fileLeng));
                    }
                    fos.write(data, 0, count);
                    fos.flush();
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The returned string is unused; success is carried by file instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the latest percentage published from doInBackground.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // On failure the toast is shown and openFile does nothing because it checks for null.
            if (file == null) {
                ToastUtil.makeText(LoginActivity.this, "下载失败");
            }
            openFile(file);
        }

        private void openFile(File file) {
            if (null != file) {
                Uri file_Uri;
                // From API 24 a file URI cannot be handed to another app, so a FileProvider
                // content URI is built with the package name plus ".FileProvider" as authority,
                // which must match a provider the app declares.
                if (Build.VERSION.SDK_INT >= 24) {
                    file_Uri = FileProvider.getUriForFile(LoginActivity.this, getPackageName() + ".FileProvider", file);
                } else {
                    file_Uri = Uri.fromFile(file);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                // The package-archive MIME type sends the view intent to the system package
                // installer.
                intent.setDataAndType(file_Uri, "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session and page tracking are paired: onResume starts both and onPause ends them, using
        // the local class name as the page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getLocalClassName());
    }
}
