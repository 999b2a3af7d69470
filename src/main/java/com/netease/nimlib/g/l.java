/*
 * Future handed to callers: it holds a request and an optional RequestCallback. a() reads the
 * request's stored code and result and routes them to onSuccess when the code is 200, to
 * onException when the result is a Throwable, and to onFailed with the code otherwise.
 */
package com.netease.nimlib.g;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class l implements AbortableFuture {
    private j b;
    private RequestCallback a_3;

    public l(j request) {
        this.b = request;
    }

    public final void a() {
        // With no callback set when a() runs, the outcome is dropped, so setCallback must come
        // first.
        if (a_3 != null) {
            int i = b.b.a;
            Object obj = b.b.b;
            if (i == 200) {
                a_3.onSuccess(obj);
            } else if (obj instanceof Throwable) {
                a_3.onException((Throwable) obj);
            } else {
                a_3.onFailed(i);
            }
        }
    }

    @Override
    public final void setCallback(RequestCallback callback) {
        this.a_3 = callback;
    }

    /**
     * Stores the code and result on the request for a later a() to dispatch.
     */
    public final void a(int code, Object result) {
        b.a(code);
        b.a(result);
    }

    @Override
    public boolean abort() {
        return a.b(b);
    }
}
