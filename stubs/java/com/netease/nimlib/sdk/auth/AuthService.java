/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. Login: an account and a token that are both given succeed (the client is then LOGINED);
 * a missing one fails with 302, the SDK's code for a wrong account. The result comes on the main thread.
 */
package com.netease.nimlib.sdk.auth;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthService {

    AbortableFuture<LoginInfo> login(LoginInfo info);

    final class Local implements AuthService {

        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            final boolean valid = info.getAccount() != null && info.getAccount().length() > 0
                    && info.getToken() != null && info.getToken().length() > 0;
            // The status becomes LOGINED at once, before any callback, while the SDK changes it
            // only after its server answers.
            NIMClient.setStatus(valid ? StatusCode.LOGINED : StatusCode.UNLOGIN);
            return new AbortableFuture<LoginInfo>() {
                private boolean aborted;

                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (aborted || callback == null) {
                            return;
                        }
                        if (valid) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailed(302);
                        }
                    });
                }

                @Override
                public boolean abort() {
                    aborted = true;
                    return true;
                }
            };
        }
    }
}
