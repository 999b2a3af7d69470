package cn.alnora.ispeak.cet.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 与微信通信的activity相对应
 */
public class WXEntryActivity extends WXCallbackActivity {
}
