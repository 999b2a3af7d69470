/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. What a call carries to the callee; extendMessage reaches it as AVChatData.getExtra().
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
}
