/*
 * Feedback form with text, a contact field and up to three picked images. Each picked image is
 * copied into a file in the upload folder and shown in the next free slot. Commit either sends the
 * feedback directly or first uploads the files; the success answer tagged with the upload type
 * then sends the feedback with the returned file names. The commit button stays disabled from
 * commit until an error, and an error tagged 0001 logs the user out.
 */
package cn.alnora.ispeak.cet.ui.activity.minebranch;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.alnora.ispeak.cet.R;
import cn.alnora.ispeak.cet.dragger.component.DaggerMineInfoComponent;
import cn.alnora.ispeak.cet.dragger.module.MineInfoModule;
import cn.alnora.ispeak.cet.modle.exception.ContentException;
import cn.alnora.ispeak.cet.presenter.MineInfoPresenter;
import cn.alnora.ispeak.cet.ui.activity.inner.BaseActivity;
import cn.alnora.ispeak.cet.util.BitmapUtil;
import cn.alnora.ispeak.cet.util.SDCardUtil;
import cn.alnora.ispeak.cet.util.ToastUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 意见反馈：文字、最多三张图片和联系方式；有图片时先上传图片，再提交反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult uses to recognise the gallery pick.
     */
    private static final int PICK_PHOTO = 201;
    /**
     * Sent as the upload type and checked against args[0] in successMsg, which is how the upload
     * answer is told apart from the feedback answer.
     */
    private static final String UPLOAD_TYPE = "feedback";

    @Inject
    MineInfoPresenter mineInfoPresenter;

    private EditText et_feedback;
    private EditText et_contact;
    private Button btn_commit;
    private ImageView[] photoViews;
    /**
     * Picked files in slot order; its size is both the count and the index of the next empty slot.
     */
    private final List<File> photos = new ArrayList<>();

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_feed_back, null);
    }

    @Override
    public void initView() {
        setTitleShow(true);
        setBlackShow(true);
        setViewtitle("意见反馈");
        DaggerMineInfoComponent component = (DaggerMineInfoComponent) DaggerMineInfoComponent.builder()
                .mineInfoModule(new MineInfoModule(this)).build();
        // Injection happens before any click can reach commit, which uses the presenter.
        component.in(this);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        et_contact = (EditText) findViewById(R.id.et_contact);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        photoViews = new ImageView[]{(ImageView) findViewById(R.id.iv_photo1), (ImageView) findViewById(R.id.iv_photo2),
                (ImageView) findViewById(R.id.iv_photo3)};
        for (ImageView photoView : photoViews) {
            photoView.setOnClickListener(this);
        }
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            commit();
        } else if (photos.size() < photoViews.length) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_PHOTO);
        }
    }

    private void commit() {
        // Only blank or whitespace-only text is rejected; the contact may be empty.
        if (et_feedback.getText().toString().trim().length() == 0) {
            ToastUtil.makeText(this, "请输入反馈内容!");
            return;
        }
        // Disabled before the request so a double tap cannot send twice; each failure path enables
        // it again.
        btn_commit.setEnabled(false);
        try {
            if (photos.isEmpty()) {
                sendFeedBack(new String[0]);
            } else {
                mineInfoPresenter.uploadImg1(photos, UPLOAD_TYPE);
            }
        } catch (ContentException e) {
            e.printStackTrace();
            btn_commit.setEnabled(true);
        }
    }

    private void sendFeedBack(String[] photoNames) throws ContentException {
        // Pads to exactly three names with empty strings: the upload answer "a.png,b.png" gives
        // a.png, b.png and an empty third, and any names past three are dropped.
        String[] names = {"", "", ""};
        System.arraycopy(photoNames, 0, names, 0, Math.min(photoNames.length, names.length));
        // Sends the OS release and device brand along with the trimmed text, the three names and
        // the trimmed contact.
        mineInfoPresenter.messageFeedBack(Build.VERSION.RELEASE, Build.BRAND, et_feedback.getText().toString().trim(),
                names[0], names[1], names[2], et_contact.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results without a content uri.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Naming files by millisecond timestamp keeps two picks from overwriting each other unless
        // both land in the same millisecond.
        File photo = new File(SDCardUtil.getInstance().getUploadPic(), System.currentTimeMillis() + ".png");
        // try-with-resources closes both streams even when copying fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(photo)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            ToastUtil.makeText(this, "图片读取失败!");
            return;
        }
        // The slot index is read before add: with two photos held, the new one goes into the third
        // view, size becomes 3, and further taps stop opening the gallery.
        BitmapUtil.getInstance().displayImg(photoViews[photos.size()], photo.getPath());
        photos.add(photo);
    }

    @Override
    public void successMsg(String msg, String... args) {
        super.successMsg(msg, args);
        // The upload answer carries the file names comma-separated in msg; its arrival starts the
        // second step instead of showing a toast.
        if (args != null && args.length > 0 && UPLOAD_TYPE.equals(args[0])) {
            try {
                sendFeedBack(msg.split(","));
            } catch (ContentException e) {
                e.printStackTrace();
                btn_commit.setEnabled(true);
            }
            return;
        }
        ToastUtil.makeText(this, msg);
        // A success tagged finish closes the form after the toast; other successes only show the
        // message.
        if (args != null && args.length > 0 && "finish".equals(args[0])) {
            finish();
        }
    }

    @Override
    public void errorMsg(String msg, String... args) {
        super.errorMsg(msg, args);
        btn_commit.setEnabled(true);
        // The 0001 code goes through outLoginState, which clears the login and returns to the
        // login screen; any other error only shows its message.
        if (args != null && args.length > 0 && "0001".equals(args[0])) {
            outLoginState(this, msg);
        } else {
            ToastUtil.makeText(this, msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
