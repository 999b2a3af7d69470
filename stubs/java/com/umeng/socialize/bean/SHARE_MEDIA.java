/*
 * Stand-in for Umeng share (com.umeng.socialize), a social sharing service that is not rebuilt here:
 * nothing leaves the machine. The platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only five platforms, where Umeng's SHARE_MEDIA has many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
