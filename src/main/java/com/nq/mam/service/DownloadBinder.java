/*
 * Binder returned from the download service's onBind; bound clients call getService to reach that
 * service instance directly.
 */
package com.nq.mam.service;

import android.os.Binder;

public final class DownloadBinder extends Binder {

    final FileDownloadService service;

    public DownloadBinder(FileDownloadService service) {
        this.service = service;
    }

    public final FileDownloadService getService() {
        return this.service;
    }
}
