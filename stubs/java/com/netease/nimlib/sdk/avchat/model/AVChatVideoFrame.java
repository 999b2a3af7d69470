/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. A value the call API hands to observers.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
