/*
 * Stand-in for Umeng share (com.umeng.socialize), a social sharing service that is not rebuilt here:
 * nothing leaves the machine. Results from other apps' screens (none come here).
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
