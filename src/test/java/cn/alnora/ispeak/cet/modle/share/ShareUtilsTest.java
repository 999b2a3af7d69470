/*
 * Checks that a link shared through ShareUtils reaches the caller's UMShareListener. The test
 * opens the share board for a URL, clicks the WEIXIN button it finds by walking the board window's
 * view tree, and then drains the main looper so any posted callbacks run. It expects exactly one
 * start and one result for that platform, in that order.
 */
package cn.alnora.ispeak.cet.modle.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void aLinkSharedFromTheBoardReachesTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Each callback appends its kind and platform, so the final list records both which
        // callbacks ran and their order; an error or cancel would show as an extra or different
        // entry.
        List<String> events = new ArrayList<>();
        ShareUtils shareUtils = new ShareUtils(activity, new UMShareListener() {
            public void onStart(SHARE_MEDIA platform) {
                events.add("start " + platform);
            }

            public void onResult(SHARE_MEDIA platform) {
                events.add("result " + platform);
            }

            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                events.add("error " + platform);
            }

            public void onCancel(SHARE_MEDIA platform) {
                events.add("cancel " + platform);
            }
        });
        shareUtils.shareUrl("http://share.example/front/base/share.shtml?nickname=A", "iSpeak 爱口语", "", 0);
        // The board is a window of its own, so the button is searched from that window's decor
        // view, not from the activity's layout; a null here means no button carried exactly that
        // text.
        Button weixin = findButton(shareUtils.getShareAction().getBoard().getWindow().getDecorView(), "WEIXIN");
        weixin.performClick();
        // Callbacks posted to the main looper run only when it is idled; without this step the
        // list may still be empty when it is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start WEIXIN", "result WEIXIN"), events);
    }

    /**
     * Depth-first search that returns the first Button whose text equals the given text exactly,
     * checking a view before its children and children in index order; it returns null when
     * nothing matches.
     */
    private static Button findButton(android.view.View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
