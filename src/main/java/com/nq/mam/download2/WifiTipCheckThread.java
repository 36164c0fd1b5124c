/*
 * Checks on a background thread whether the push-app table has any rows. If it does, it posts a
 * WifiTipRunnable to the handler to run 10 seconds later. The DAO is closed after loading, and a
 * null DAO means nothing happens.
 */
package com.nq.mam.download2;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.dao.PushAppDao;

import java.util.List;

final class WifiTipCheckThread extends Thread {

	private final Context context;
	
	private final Handler handler;
	
	WifiTipCheckThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}


	public final void run() {
		
		PushAppDao dao = DaoFactory.getAppInfoDao(context);
		
		if(dao!=null){
			List apps = dao.loadAll();
			if(apps!=null&&apps.size()>0){
				handler.postDelayed(new WifiTipRunnable(this,context), 10000);
			}
			dao.close();
		}	
	}
}
