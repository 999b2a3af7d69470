/*
 * Builds a banner carousel of StartImage items on a ViewPager. It advances one page every three
 * seconds and opens an image's web URL when the image is tapped. setActivity must come before
 * getContentView, which creates the pager and its adapter once and returns the same pager
 * afterwards. The adapter reads the shared datas list, so setDatas swaps the list and asks the
 * adapter to rebuild its pages. start and stop drive the timer on a main-thread Handler through
 * the self-reposting next Runnable. Each tap also sends an analytics event with the user id and
 * the image title.
 */
package cn.alnora.ispeak.cet.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.alnora.ispeak.cet.constant.Constants;
import cn.alnora.ispeak.cet.modle.bean.StartImage;
import cn.alnora.ispeak.cet.util.BitmapUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页轮播图：每 3 秒翻一页，点击打开图片对应的网页
 */
public class MainPagerHolder {

    private static final long INTERVAL = 3000;

    /**
     * Bound to the main looper, so next always runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<StartImage> datas = new ArrayList<>();
    private Activity activity;
    private String userId;
    private ViewPager viewPager;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one image or none, the page stays put. With three images the index runs 0, 1, 2
            // and wraps back to 0 through the modulo.
            if (viewPager != null && datas.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % datas.size());
            }
            // Reposts itself after every run, so the carousel keeps turning until stop removes it
            // from the queue.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void setDatas(List<StartImage> datas) {
        this.datas = datas;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public View getContentView() {
        if (viewPager == null) {
            viewPager = new ViewPager(activity);
            viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            viewPager.setAdapter(new ImagePagerAdapter());
        }
        return viewPager;
    }

    public void start() {
        // Removing first means a second start call replaces the pending run instead of queueing a
        // second chain, which would turn pages twice as fast.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(next);
    }

    private void open(StartImage image) {
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a null user id or title into the text "null" instead of throwing.
        map.put("userId", String.valueOf(userId));
        map.put("title", String.valueOf(image.getTitle()));
        MobclickAgent.onEvent(activity, Constants.onClick_lunbo, map);
        // A null or empty URL only logs the event; nothing is opened.
        if (image.getWebUrl() != null && image.getWebUrl().length() > 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(image.getWebUrl())));
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page after
            // notifyDataSetChanged, so the images from a new list replace the old ones.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final StartImage image = datas.get(position);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(image.getTitle());
            // BitmapUtil shows a local file directly, or shows a cached or downloaded copy for an
            // http or https address.
            BitmapUtil.getInstance().displayImg(imageView, image.getImageUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(image);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
