/*
 * Stand-in for Umeng share (com.umeng.socialize), a social sharing service that is not rebuilt here:
 * nothing leaves the machine. open() shows a share board with a button for each platform of the display
 * list; a tap, or share() with a platform set, reports the share to the listener: onStart, then onResult
 * on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void open(final ShareBoardConfig config) {
        if (board != null && board.isShowing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(config.getBackgroundColor());
        for (final SHARE_MEDIA each : displayList) {
            Button button = new Button(activity);
            button.setText(each.name());
            button.setTextColor(config.getTextColor());
            button.setOnClickListener(v -> {
                close();
                platform = each;
                share();
            });
            layout.addView(button);
        }
        board = new Dialog(activity);
        board.setContentView(layout);
        if (board.getWindow() != null) {
            board.getWindow().setGravity(Gravity.BOTTOM);
        }
        board.setOnDismissListener(dialog -> {
            if (config.getDismissListener() != null) {
                config.getDismissListener().onDismiss();
            }
        });
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    /** The share board while it shows, else null. */
    public Dialog getBoard() {
        return board != null && board.isShowing() ? board : null;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        if (listener == null || target == null || (text == null && media == null)) {
            return;
        }
        final UMShareListener callback = listener;
        callback.onStart(target);
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(target));
    }
}
