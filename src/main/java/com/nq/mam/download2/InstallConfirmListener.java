/*
 * Continue button of the Wi‑Fi download prompt. On click it starts the download with the id, name,
 * package name and update flag captured when the dialog was built.
 */
package com.nq.mam.download2;

import android.content.Context;
import android.content.DialogInterface;

final class InstallConfirmListener implements android.content.DialogInterface.OnClickListener {

	private final Context context;
	private final String name;
	private final String id;
	private final String packageName;
	private final boolean isUpdate;

	InstallConfirmListener(Context context, String id,String name,String packageName,boolean isUpdate) {
		this.context = context;
		this.id = id;
		this.name=name;
		this.packageName=packageName;
		this.isUpdate=isUpdate;
	}

	public final void onClick(DialogInterface dialog, int i) {
		AppUtil.startDownloadService(context, id,name,packageName,isUpdate);
	}
}
