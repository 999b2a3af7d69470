/*
 * Profile screen that shows the local user's nickname, phone and portrait, opens the screens that
 * change them, logs out, and replaces the portrait. Changing the portrait is a chain: the camera
 * permission, then the storage permission, then a gallery-or-camera dialog. The chosen image goes
 * to the system crop activity, and the cropped bitmap is shown, saved as PNG and uploaded through
 * the presenter. The presenter replies through successMsg: a reply tagged "1" passes its message
 * to changePortrait, and one tagged "0000" redraws the portrait from it. onRestart re-reads the
 * profile fields from UserDao, so edits made in the child screens appear on return.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerMineInfoComponent;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.modle.dao.UserDao;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.modle.manager.ActivityCollector;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.LoginActivity;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.ui.view.CircleImageView;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;
import cn.alnora.ispeak.cet.util.UiUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PersonageActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_nickname, tv_phone;
    private TextView tv_title;
    private ImageView btn_back;
    private CircleImageView iv_personage_portrait;
    private LinearLayout ll_nickname, ll_phone, ll_changePwd;
    private Button btn_out_user;
    /**
     * These stay null if the first UserDao read in initView throws, and setText then leaves the
     * text views empty.
     */
    private String nickName, phoneNum, nickUrl;
    @Inject
    MineInfoPresenter mineInfoPresenter;
    MineInfoModule mineInfoModule;

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_personage, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("我的");
        // The presenter must be injected before any click can reach mineInfoPresenter.
        mineInfoModule = new MineInfoModule(this);
        DaggerMineInfoComponent daggerMineInfoComponent = (DaggerMineInfoComponent) DaggerMineInfoComponent.builder().mineInfoModule(mineInfoModule).build();
        daggerMineInfoComponent.in(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_personage_portrait = (CircleImageView) findViewById(R.id.iv_pers_portrait);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_changePwd = (LinearLayout) findViewById(R.id.ll_changePwd);
        btn_out_user = (Button) findViewById(R.id.btn_out_user);
        iv_personage_portrait.setOnClickListener(this);
        ll_nickname.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_changePwd.setOnClickListener(this);
        btn_out_user.setOnClickListener(this);
        // If getLocalUser throws, the remaining reads and the portrait load are skipped, but
        // setText below still runs with whatever was read.
        try {
            nickName = UserDao.getInstance().getLocalUser().getNickName();
            phoneNum = UserDao.getInstance().getLocalUser().getPhoneNum();
            nickUrl = UserDao.getInstance().getLocalUser().getNickUrl();
            BitmapUtil.getInstance().displayUserPic(iv_personage_portrait,nickUrl);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        tv_nickname.setText(nickName);
        tv_phone.setText(phoneNum);
    }

    @Override
    protected void onRestart() {
        // Runs when returning from the change screens, so edits saved to UserDao there show
        // without rebuilding the activity.
        try {
            nickName = UserDao.getInstance().getLocalUser().getNickName();
            phoneNum = UserDao.getInstance().getLocalUser().getPhoneNum();
            tv_nickname.setText(nickName);
            tv_phone.setText(phoneNum);
            nickUrl = UserDao.getInstance().getLocalUser().getNickUrl();
            BitmapUtil.getInstance().displayUserPic(iv_personage_portrait,nickUrl);
        } catch (ContentException e) {
            e.printStackTrace();
        }
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phone:
                Intent intent_ll_phone = new Intent(PersonageActivity.this, ChangePhoneActivity.class);
                startActivity(intent_ll_phone);
                break;
            case R.id.iv_pers_portrait:
                // The permissions are requested one after another: storage is asked for only from
                // the camera callback, and the choice dialog opens only from the storage callback.
                // Each second Runnable shows its own toast explaining which permission is not
                // enabled.
                requestPermission(101, Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        requestPermission(102, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
                            @Override
                            public void run() {
                                setPortraitDialog();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.makeText(PersonageActivity.this, "读写存储卡权限未打开，请到手机权限中心设置打开...");
                            }
                        });
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.makeText(PersonageActivity.this, "相机权限未打开，请到手机权限中心设置打开...");
                    }
                });
                break;
            case R.id.ll_nickname:
                Intent intent_ll_nickname = new Intent(PersonageActivity.this, ChangeNickNameActivity.class);
                startActivity(intent_ll_nickname);
                break;
            case R.id.ll_changePwd:
                Intent intent_ll_changePwd = new Intent(PersonageActivity.this, ChangePwdActivity.class);
                startActivity(intent_ll_changePwd);
                break;
            case R.id.btn_out_user:
                // A ContentException from loginOut is only logged, and the local logout still
                // runs. Every local user is marked logged out and each activity in
                // ActivityCollector is finished before LoginActivity starts.
                try {
                    mineInfoPresenter.loginOut();
                } catch (ContentException e) {
                    e.printStackTrace();
                }
                UserDao.getInstance().updateAllUserLocalState(false);
                ActivityCollector.finishAll();
                Intent intentL = new Intent(PersonageActivity.this, LoginActivity.class);
                startActivity(intentL);
                break;
        }
    }

    private void setPortraitDialog() {
        // 这里使用了 android.support.v7.app.AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this, -3);
        String[] Items = {"相 册", "相 机"};
        // Item index 0 picks from the gallery and index 1 opens the camera, matching the order of
        // Items.
        builder.setNegativeButton("取消",null).setItems(Items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        btnXiangCe();
                        break;
                    case 1:
                        btnCamera();
                        break;
                }
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        // "0001" goes to outLoginState, and "1" shows a fixed upload-failure toast that ignores
        // msg. Other tags get no toast here, and no arguments shows msg.
        if (args != null && args.length > 0) {
            if (args[0].equals("0001")) {
                outLoginState(this, msg);
            } else if(args[0].equals("1")){
                ToastUtil.makeText(PersonageActivity.this, "上传头像失败，请稍后再试~");
            }
        } else {
            ToastUtil.makeText(this, msg);
        }
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        // "1" is the same tag onActivityResult gives uploadImg, so msg and the fixed 4 are passed
        // to changePortrait. "0000" loads msg into the portrait the same way initView loads
        // nickUrl.
        if (args != null && args.length > 0) {
            if (args[0].equals("1")) {
                try {
                    mineInfoPresenter.changePortrait(msg, 4);
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            } else if (args[0].equals("0000")) {
                BitmapUtil.getInstance().displayUserPic(iv_personage_portrait, msg);
            }
        } else {
            ToastUtil.makeText(this, msg);
        }
    }

    /**************************************************************************
     * 用户头像修改
     ******************************************************************************/
    List<File> fileList = new ArrayList<>();
    /**
     * Each successful saveBitmapPng appends one path, and onActivityResult uploads the last entry.
     */
    List<String> filePathList = new ArrayList<>();
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Name of the temporary camera photo in the external storage root. btnCamera and the camera
     * result branch both build the same file from it.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both lead to crop, whose result comes back as
        // PHOTO_REQUEST_CUT. resultCode is not checked on any branch.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data == null) {
                return;
            }
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA) {
            if (hasSdcard()) {
                // The photo's location is rebuilt from the fixed file name instead of being read
                // from data.
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(PersonageActivity.this,
                            PersonageActivity.this.getPackageName() + ".FileProvider", tempFile);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
                crop(uri);
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data == null) {
                return;
            }
            if (data != null) {
                // The crop intent sets return-data to true, which is why the cropped bitmap
                // arrives in the "data" extra.
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap == null) {
                    return;
                }
                iv_personage_portrait.setImageBitmap(bitmap);
                saveBitmapPng(bitmap, filePathList, 80);//我这里是png，若为jpg请自行修改
                try {
                    if (filePathList != null && filePathList.size() > 0) {
                        // Uploads the most recently saved path with type "1".
                        uploadImg(filePathList.get(filePathList.size() - 1), "1");
                    } else {
                        //图片存储失败
                        UiUtils.getInstance().showToast("修改失败，请查看SD卡权限或手机内存");
                    }
                } catch (ContentException e) {
                    e.printStackTrace();
                }
            }
            // Reached only when a bitmap came back. After a gallery crop tempFile may still be
            // null, and the resulting exception is caught and logged.
            try {
                tempFile.delete(); //删除临时照片
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Passed to the base class for every request code, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    private void crop(Uri uri) {
        // Implicit crop action, answered by whichever installed app handles it. The read-URI grant
        // lets that app open FileProvider content URIs.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // Asks for a square 1:1 crop scaled to 300 by 300 pixels.
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Clears the shared fileList first, so each upload sends exactly one file.
     */
    public void uploadImg(String imgStr, String type) throws ContentException {
        File file = new File(imgStr);
        fileList.clear();
        fileList.add(file);
        mineInfoPresenter.uploadImg(fileList, type);
    }

    /**
     * 获取上传图片的保存目录
     *
     * @return
     */
    private static String initPath() {
        // Upload directory from SDCardUtil; saveBitmapPng appends "/" and the file name.
        String imageFilePath = SDCardUtil.getInstance().getUploadPic();
        return imageFilePath;
    }

    /**
     * 保存图片
     */
    public void saveBitmapPng(Bitmap b, List<String> filePathList, int qualtity) {
        // The file name is the current time in milliseconds: a time of 1234 gives path +
        // "/1234.png".
        String path = initPath();
        long dataTake = System.currentTimeMillis();
        String jpegName = path + "/" + dataTake + ".png";
        try {
            FileOutputStream fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            // PNG is lossless, so Bitmap.compress ignores the quality argument for this format.
            b.compress(Bitmap.CompressFormat.PNG, qualtity, bos);
            // If opening the file throws, this add is skipped, and the caller then shows its
            // failure toast when the list is empty.
            filePathList.add(jpegName);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            UiUtils.getInstance().showToast("请查看SD卡权限或手机内存");
            e.printStackTrace();
        }
    }

    /**
     * 调用相机
     */
    public void btnCamera() {
        // 指定调用相机拍照后照片的储存路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT is set only when storage is mounted. Without it the camera app decides
        // where the photo goes, while the result branch always reads PHOTO_FILE_NAME.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(PersonageActivity.this,
                        PersonageActivity.this.getPackageName() + ".FileProvider", tempFile);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    /**
     * 从相册拿照片
     */
    public void btnXiangCe() {
        // The picked image's URI comes back through data.getData() under PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 判断sdcard是否被挂载
     */
    public boolean hasSdcard() {
        // True only for MEDIA_MOUNTED, so read-only or removed storage counts as absent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page tracking, paired with onPause under the same page name.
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
