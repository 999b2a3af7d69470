/*
 * Stand-in for Umeng share (com.umeng.socialize), a social sharing service that is not rebuilt here:
 * nothing leaves the machine. The activity the WeChat app returns to; there is nothing to take, so it closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
