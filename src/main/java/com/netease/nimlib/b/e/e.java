/*
 * Implements NosService downloads and uploads. download fills a NosTransferInfo, resolves the URL,
 * and may append a thumbnail query. It then queues a job whose e$4 callback updates the info and
 * the request, and wraps the job in an abortable future. upload marks its info as transferring at
 * once, hands path, md5, request and an e$3 callback to the a_2 singleton, and returns a wrapper
 * whose abort passes the task back to a_2.
 */
package com.netease.nimlib.b.e;

import android.text.TextUtils;

import com.netease.nimlib.request.j;
import com.netease.nimlib.j.a.b.a_2;
import com.netease.nimlib.q.l;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

import java.io.File;

public class e extends com.netease.nimlib.g.i implements NosService {
    @Override
    public AbortableFuture<Void> download(String url, NosThumbParam thumbParam, String path) {
        NosTransferInfo info = new NosTransferInfo();
        info.setUrl(url);
        info.setPath(path);
        info.setTransferType(NosTransferInfo.TransferType.DOWNLOAD);
        j request = b();
        com.netease.nimlib.j.a.a.d job = null;
        String finalUrl = com.netease.nimlib.j.a.c.c.a(info.getUrl(), com.netease.nimlib.d.c.e());
        String finalPath = info.getPath();
        // If the resolved URL or the path is empty, no job is created, the request is left alone
        // and the method returns null.
        if (!TextUtils.isEmpty(finalUrl) && !TextUtils.isEmpty(finalPath)) {
            if (new File(finalPath).exists()) {
                // An existing target file answers the request with null right away, and job stays
                // null, so the caller gets null instead of a future.
                request.b(null).a();
            } else {
                if (thumbParam != null) {
                    com.netease.nimlib.j.a.c.d thumbMode;
                    // Any thumb value other than Internal or External selects Crop.
                    switch (thumbParam.thumb) {
                        default:
                            thumbMode = com.netease.nimlib.j.a.c.d.Crop;
                            break;
                        case Internal:
                            thumbMode = com.netease.nimlib.j.a.c.d.Internal;
                            break;
                        case External:
                            thumbMode = com.netease.nimlib.j.a.c.d.External;
                            break;
                    }

                    finalUrl = finalUrl + "?" + com.netease.nimlib.j.a.c.c.a(thumbMode, thumbParam.width,
                            thumbParam.height);
                    // 给回调中的url设置
                    info.setUrl(finalUrl);
                }
                job = new com.netease.nimlib.j.a.a.d(finalUrl, finalPath, new e$4(this, info
                        , request, finalUrl));
                com.netease.nimlib.j.a.a.f.a().a(job);
            }
        }

        return job != null ? new com.netease.nimlib.g.g<com.netease.nimlib.j.a.a.d>(job) {
            @Override
            public final boolean abort() {
                com.netease.nimlib.j.a.a.f.a().b(c);
                // abort hands the wrapped job to f.a().b and reports false whatever happens.
                return false;
            }
        } : null;
    }

    @Override
    public AbortableFuture upload(final File file, String extension) {
        final NosTransferInfo info = new NosTransferInfo();
        info.setPath(file.getPath());
        info.setSize(file.length());
        info.setTransferType(NosTransferInfo.TransferType.UPLOAD);
        // With no explicit extension, l.a derives one from the file name.
        if (TextUtils.isEmpty(extension)) {
            info.setExtension(l.a(file.getName()));
        } else {
            info.setExtension(extension);
        }

        j request = b();
        // Unlike download, which waits for the job's start callback, upload reports transferring
        // before the task is even built.
        info.setStatus(NosTransferStatus.transferring);
        com.netease.nimlib.g.b.a(info);
        String path = info.getPath();
        final Runnable uploadTask = a_2.a().a(path, info.getMd5(),
                request, new e$3(this, info, request));

        com.netease.nimlib.g.g<Runnable> abortableWrapper = new com.netease.nimlib.g.g<Runnable>(uploadTask) {
            @Override
            public final boolean abort() {
                a_2.a().a(uploadTask);
                return false;
            }
        };

        return abortableWrapper;
    }
}
