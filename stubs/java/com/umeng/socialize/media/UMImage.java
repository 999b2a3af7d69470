/*
 * Stand-in for Umeng share (com.umeng.socialize), a social sharing service that is not rebuilt here:
 * nothing leaves the machine. A picture to share, from a resource.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    final int resId;

    public UMImage(Context context, int resId) {
        // The context is ignored here, unlike Umeng, which reads the picture from it.
        this.resId = resId;
    }
}
