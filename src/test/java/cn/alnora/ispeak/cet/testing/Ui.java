package cn.alnora.ispeak.cet.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/**
 * What a user does on a screen: types into a field, taps a view; and what the screen shows back.
 */
public final class Ui {

    private Ui() {
    }

    /**
     * Sets the text directly, without key events. Listeners on text changes still run.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Idles after every action, so work the action posted has run before the test reads the
        // screen.
        Host.idle();
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The drawable resource a view's background was made from. */
    public static int background(View view) {
        // The view must have a background; with none, this throws.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }
}
