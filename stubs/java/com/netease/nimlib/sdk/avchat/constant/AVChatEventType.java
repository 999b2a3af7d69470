/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. A constant set of the call API.
 */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE, CALLEE_ACK_REJECT, CALLEE_ACK_BUSY, CALLEE_ONLINE_CLIENT_ACK_AGREE, CALLEE_ONLINE_CLIENT_ACK_REJECT, CONTROL_NOTIFICATION
}
