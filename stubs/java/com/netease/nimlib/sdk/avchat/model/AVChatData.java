/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. A call: the other account and the extra the caller sent.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatData {

    private final String account;
    private final String extra;

    public AVChatData(String account, String extra) {
        this.account = account;
        this.extra = extra;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }
}
