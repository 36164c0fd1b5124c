package com.nq.mdm.task;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.R;
import com.nq.mdm.network.response.model.VersionInfo;

final class UpdateClickListener
    implements android.content.DialogInterface.OnClickListener
{

    UpdateClickListener(UpgradeCheckTask upgradecheck, VersionInfo versioninfo)
    {
        mDialogListenerTask = upgradecheck;
        mHttpsender = versioninfo;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        AppUtil.forceInstall(mDialogListenerTask.context, "-1", "com.nq.mdm", mHttpsender.url, mHttpsender.lastedVersion);
        Toast.makeText(mDialogListenerTask.context, mDialogListenerTask.context.getString(R.string.mdm_upgrade_downloading_mkt_version), 0).show();
    }

    private final VersionInfo mHttpsender;
    final UpgradeCheckTask mDialogListenerTask;
}
