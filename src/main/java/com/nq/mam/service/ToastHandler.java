/*
 * Turns messages from the download service's worker threads into toasts on the handler's thread.
 */
package com.nq.mam.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nq.mam.R;

/**
 * 消息提示
 *
 */
final class ToastHandler extends Handler {

    final FileDownloadService service;

    ToastHandler(FileDownloadService service) {
        this.service = service;
    }

    @Override
    public final void dispatchMessage(Message message) {
        switch(message.what) {
            case 10: //显示自定义错误信息
                // The string concatenation turns a null obj into the text "null" instead of
                // failing.
                String msg = "" + message.obj;
                Toast.makeText(service.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                break;

            case 2:
                // With an obj, the failure prefix is followed by it; without one, a generic
                // failure text is shown. Both are long toasts.
                if(message.obj != null) {
                    Toast.makeText(service.getApplicationContext(), service.getApplicationContext().getString(R.string.mam_download_failed_prefix) + message.obj, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(service.getApplicationContext(), service.getApplicationContext().getString(R.string.mam_download_failed), Toast.LENGTH_LONG).show();
                }

                break;

        }
    }
}
