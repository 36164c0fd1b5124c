/*
 * Names the application database file and lists the DAO classes it manages, through one shared
 * instance created on first use.
 */
package com.nq.mdm.database;

import com.nq.mdm.dao.ConfigDao;

import java.util.ArrayList;
import java.util.List;

/**
 * This Singleton class is responsible for loading a list of dao managed classes.
 *
 */
public final class AppDbConfig implements ConfigDao{
	
	private static AppDbConfig instance = null;
	/**
	 * 
	 * @return AppDbConfig instance
	 */
	public static AppDbConfig getInstance (){
		// The instance is created on the first call and reused on every later call.
		if (instance == null){
			instance = new AppDbConfig();
		}
		return instance;
	}

	@Override
	public final String getName() {
		return "nq_pineapple_app.db";
	}

	@Override
	public final List loadAll() {
		// Builds a new list on each call, holding eight DAO classes in a fixed order.
		List list = new ArrayList<Class<?>>();
		list.add(PushAppDao.class);
		list.add(PushAppTipDao.class);
		list.add(AppStraDao.class);
		list.add(AppStrategyDao.class);
		list.add(ViolationDao.class);
		list.add(ProcessStrategyDao.class);
		list.add(UrlListDao.class);
		list.add(LocalAppInstalledDao.class);
		return list;
	}
}
