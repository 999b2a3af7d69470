/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. A call's options (only the proximity sensor setting).
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatOptionalConfig {

    private boolean callProximity = true;

    public AVChatOptionalConfig enableCallProximity(boolean enable) {
        callProximity = enable;
        return this;
    }

    public boolean isCallProximity() {
        return callProximity;
    }
}
