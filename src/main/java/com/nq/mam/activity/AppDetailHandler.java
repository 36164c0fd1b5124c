/*
 * Applies the result of the detail load to the detail screen on this handler's thread. Message 1
 * carries an AppInfo to show, and message 2 carries an optional error text. AppDetailTask posts
 * these messages from its worker thread, so all view changes happen here and not on that thread.
 */
package com.nq.mam.activity;

import com.nq.mam.R;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nq.mdm.network.response.model.AppInfo;

final class AppDetailHandler extends Handler {

    final AppDetailActivity activity;

    /**
     * Hands the app info to the activity's dialog helper, then removes the frame's first child and
     * makes the new first child visible, so the frame must hold at least two children when this
     * runs.
     */
    final void showDetail(final AppInfo task) {// 获取详情
        activity.dialogHelper.showAppInfo(task);

        activity.frameLayout.removeView(activity.frameLayout.getChildAt(0));
        activity.frameLayout.getChildAt(0).setVisibility(View.VISIBLE);
    }

    /**
     * A null message picks the generic failure text, and any other message is appended to the
     * network error text. The footer is shown and the body hidden; RetryClickListener reverses
     * this before loading again.
     */
    final void showError(final Object message) {
        final String msg;
        if (message == null) {
            msg = activity.getString(R.string.app_detail_get_failed);
        } else {
            msg = activity.getString(R.string.net_connection_error) + message;
        }

        activity.footerLayout.setVisibility(View.VISIBLE);
        activity.bodyLayout.setVisibility(View.GONE);
    }

    AppDetailHandler(final AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                showDetail((AppInfo) msg.obj);

                break;
            case 2:
                showError(msg.obj);
                break;
        }
    }

}
