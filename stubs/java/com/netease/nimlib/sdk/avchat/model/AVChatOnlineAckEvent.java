/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. Another client of the same account answered.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatOnlineAckEvent {

    private final int clientType;

    public AVChatOnlineAckEvent(int clientType) {
        this.clientType = clientType;
    }

    public int getClientType() {
        return clientType;
    }
}
