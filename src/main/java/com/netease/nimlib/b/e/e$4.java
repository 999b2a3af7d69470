/*
 * Receives the download job's callbacks for one file, records each status change on the shared
 * NosTransferInfo, and passes the info to com.netease.nimlib.g.b.a. On success it calls
 * request.b(null); on failure it calls request.a(415).
 */
package com.netease.nimlib.b.e;

import com.netease.nimlib.request.j;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

/**
 * Mirrors the state of a NOS download into its transfer info and completes the request.
 */
final class e$4 implements com.netease.nimlib.j.a.a.e {

    final e nosService;
    final NosTransferInfo info;
    final j request;

    final String url;
    /**
     * Total size set by b(long) and passed with every progress report; it stays 0 until b(long) is
     * called.
     */
    private long e_3;

    e$4(e nosService, NosTransferInfo info, j request, String url) {
        this.nosService = nosService;
        this.info = info;
        this.request = request;
        this.url = url;
    }

    @Override
    public final void a() {
        info.setStatus(NosTransferStatus.transferring);
        com.netease.nimlib.g.b.a(info);
    }

    @Override
    public final void a(long current) {
        com.netease.nimlib.g.b.b(url, current, e_3);
    }

    @Override
    public final void b() {
        info.setStatus(NosTransferStatus.transferred);
        com.netease.nimlib.g.b.a(info);
        request.b(null).a();
    }

    @Override
    public final void b(long total) {
        this.e_3 = total;
    }

    @Override
    public final void c() {
        info.setStatus(NosTransferStatus.fail);
        com.netease.nimlib.g.b.a(info);

        if (request != null) {
            request.a(415).a();
        }
    }

    @Override
    public final void d() {
        // Unlike c(), this path marks the info as failed but leaves the request alone.
        info.setStatus(NosTransferStatus.fail);
        com.netease.nimlib.g.b.a(info);
    }
}
