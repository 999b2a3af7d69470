package cn.alnora.ispeak.cet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.alnora.ispeak.cet.testing.Audio;
import cn.alnora.ispeak.cet.testing.Host;
import cn.alnora.ispeak.cet.testing.Media;
import cn.alnora.ispeak.cet.testing.TestServer;
import cn.alnora.ispeak.cet.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: the host's part and no more. It starts the stub server, launches the app at its launcher
 * screen as the system would, lets the app run, and prints every screen it reaches with the texts it
 * shows. Inputs come from -Dsteps, separated by ';': "wait SECONDS", "click VIEW_ID", "type VIEW_ID TEXT",
 * "button TEXT" (a button of the dialog on screen), "page VIEW_ID INDEX" (swipe a pager to a page), "back". The user allows the permissions asked for and
 * speaks a tone into the microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    private Activity current;

    @Test
    public void run() {
        TestServer.get();
        Media.install();
        Audio.tone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        System.out.println("stub server at " + TestServer.get().baseUrl());
        current = Host.launch(StartActivity.class);
        print();
        settle(Duration.ofSeconds(2));
        String steps = System.getProperty("steps", "wait 10");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String[] words = step.split(" ", 3);
            switch (words[0]) {
                case "wait":
                    settle(Duration.ofSeconds(Long.parseLong(words[1])));
                    break;
                case "click":
                    view(words[1]).performClick();
                    settle(Duration.ofSeconds(1));
                    break;
                case "type":
                    ((EditText) view(words[1])).setText(words[2]);
                    settle(Duration.ofMillis(200));
                    break;
                case "button":
                    clickDialogButton(words.length > 2 ? words[1] + " " + words[2] : words[1]);
                    settle(Duration.ofSeconds(1));
                    break;
                case "page":
                    ((android.support.v4.view.ViewPager) view(words[1])).setCurrentItem(Integer.parseInt(words[2]));
                    settle(Duration.ofMillis(500));
                    break;
                case "back":
                    current.onBackPressed();
                    settle(Duration.ofSeconds(1));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
        }
    }

    private View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = current.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return view;
    }

    private void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new IllegalArgumentException("no dialog button " + text);
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app run, following and printing every screen it opens. */
    private void settle(Duration duration) {
        String lastToast = ShadowToast.getTextOfLatestToast();
        Host.run(duration);
        Activity next;
        while ((next = Host.follow()) != null) {
            current = next;
            Host.run(Duration.ofMillis(500));
            if (Host.peekStarted() != null) {
                print();
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
        }
        print();
    }

    private void print() {
        System.out.println("== screen: " + current.getClass().getSimpleName() + (current.isFinishing() ? " (closing)" : ""));
        StringBuilder texts = new StringBuilder();
        collect(current.getWindow().getDecorView(), texts);
        System.out.println("   " + texts.toString().trim());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog: " + dialogTexts.toString().trim());
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.append(text.toString().replace('\n', ' ')).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
