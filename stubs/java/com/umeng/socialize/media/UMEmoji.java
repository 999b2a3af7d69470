/*
 * Stand-in for Umeng share (com.umeng.socialize), a social sharing service that is not rebuilt here:
 * nothing leaves the machine. A media type the app can share.
 */
package com.umeng.socialize.media;

public class UMEmoji extends BaseMediaObject {
}
