/*
 * Puts images into ImageViews from either a local path or an http or https address. Local files
 * are decoded on the calling thread. A web address first checks picCache for a file named after
 * the URL's hash. On a miss it downloads on a new thread and hands the display step to
 * UiUtils.runOnUiThread. The single instance comes from getInstance; displayUserPic and
 * displayUserAdv simply forward to displayImg.
 */
package cn.alnora.ispeak.cet.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片显示工具：本地文件直接显示，网络图片先下载到 picCache 再显示
 */
public class BitmapUtil {

    private static BitmapUtil instance;

    private BitmapUtil() {
    }

    public static BitmapUtil getInstance() {
        // Created lazily, with the null check repeated inside the lock so that only the first
        // callers synchronize.
        if (instance == null) {
            synchronized (BitmapUtil.class) {
                if (instance == null) {
                    instance = new BitmapUtil();
                }
            }
        }
        return instance;
    }

    public void displayUserPic(ImageView imageView, String url) {
        displayImg(imageView, url);
    }

    public void displayUserAdv(ImageView imageView, String url) {
        displayImg(imageView, url);
    }

    public void displayImg(ImageView imageView, String path, int placeholderResId) {
        // The placeholder stays visible when the path is empty, the file cannot be decoded or the
        // download fails.
        imageView.setImageResource(placeholderResId);
        displayImg(imageView, path);
    }

    /**
     * 显示本地路径或网络地址的图片；空地址时保持原图，控件尚未取得（null）时不显示
     */
    public void displayImg(final ImageView imageView, final String path) {
        if (imageView == null || path == null || path.length() == 0) {
            return;
        }
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            show(imageView, new File(path));
            return;
        }
        File cache = getBitmapFileCache(path);
        if (cache != null) {
            show(imageView, cache);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each uncached URL gets its own thread. On IOException the trace is printed
                    // and the ImageView keeps its current image.
                    final File file = download(path);
                    UiUtils.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(imageView, file);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 已缓存的网络图片文件，没有则为 null
     */
    public File getBitmapFileCache(String path) {
        if (path == null) {
            return null;
        }
        File file = cacheFile(path);
        // isFile is false for a name that does not exist and for a directory, so either case
        // counts as not cached.
        return file.isFile() ? file : null;
    }

    private File cacheFile(String path) {
        // The name is Integer.toHexString of path.hashCode() plus ".img", so the same URL always
        // maps to the same file; a hash of 255 gives "ff.img".
        return new File(SDCardUtil.getInstance().getPicCache(), Integer.toHexString(path.hashCode()) + ".img");
    }

    private File download(String url) throws IOException {
        File file = cacheFile(url);
        // Data goes to a ".part" file that is renamed only after the stream ends, so
        // getBitmapFileCache does not pick up a half-written image.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // try-with-resources closes both streams first; then the connection is disconnected,
            // even when reading fails.
            connection.disconnect();
        }
        part.renameTo(file);
        return file;
    }

    private void show(ImageView imageView, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // decodeFile returns null for a missing or undecodable file, and the view then keeps what
        // it already showed.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
