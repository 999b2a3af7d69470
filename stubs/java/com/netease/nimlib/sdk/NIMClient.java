/*
 * Stand-in for the NetEase IM / AV-chat SDK (com.netease.nimlib.sdk), a messaging and voice-call service
 * that is not rebuilt here. The entry point: the services and the login state.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

public class NIMClient {

    private static volatile StatusCode status = StatusCode.UNLOGIN;
    private static final AuthService authService = new AuthService.Local();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return (T) authService;
        }
        // Only AuthService is served here, while the SDK serves its other services too.
        throw new IllegalArgumentException("no stand-in for " + service);
    }

    public static StatusCode getStatus() {
        return status;
    }

    public static void setStatus(StatusCode code) {
        status = code;
    }
}
