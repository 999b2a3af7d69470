/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. A call request's result, reported on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
