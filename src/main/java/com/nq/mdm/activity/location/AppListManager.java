package com.nq.mdm.activity.location;

import android.content.Context;

import com.nq.mdm.database.LocalAppInstalledDao;
import com.nq.mdm.model.LocalAppInstalledModel;

import java.util.List;

/**
 * 
 * AppListManager对应用程序检测的名单相关操作（添加名单、删除名单、检索等）
 * 
 */

public final class AppListManager {
	private static AppListManager instance = null;

	private List cache;

	/**
	 * 数据操作类
	 */
	private LocalAppInstalledDao dataProvider;
	
	private AppListManager(Context context){
		this.dataProvider = new LocalAppInstalledDao(context);
	}
	
	public static AppListManager getInstance(Context context){
		if (instance == null){
			instance = new AppListManager(context);
		}
		
		return instance;
	}
	
	/**
	 * 根据名字获取ID
	 * 
	 * @param name
	 * @return
	 */
	private int findIdByName(String name) {
		int id = -1;
		if (this.cache == null || this.cache.size() == 0){
			this.loadList();
		}
		
		for (Object obj : this.cache){
			if (obj != null) {
				LocalAppInstalledModel model = (LocalAppInstalledModel)obj;
				int eachId = model.getId();
				String eachName = model.getPkgName();
				if (name != null && name.equals(eachName)) {
					id = eachId;
					break; // 找到，停止遍历
				}
			}
		}
		
		return id;
	}

	/**
	 * 加载list
	 * @return
	 */
	public List loadList() {
		this.cache = this.dataProvider.findAll();
		return this.cache;
	}
	
	/**
	 * 添加应用程序到名单
	 * @param name 应用程序名称
	 * @return a boolean 添加是否成功
	 */
	public boolean addByName(String name) {
		boolean success = false;
		int id = this.findIdByName(name);
		if (id <= 0) {
			// add item
			LocalAppInstalledModel model = new LocalAppInstalledModel();
			model.setPkgName(name);
			success = this.dataProvider.save(model);
			
			// 重新加载数据
			if (success) {
				this.loadList();
			}
		}
		
		return success;
	}

	/**
	 * 移除应用程序的名字
	 * @param name
	 * @return
	 */
	public boolean removeByName(String name) {
		boolean success = false;
		int id = this.findIdByName(name);
		if (id > 0) {
			// remove item by id
			success = this.dataProvider.deleteById(id);
			// 重新加载数据
			if (success) {
				this.loadList();
			}
		}
		
		return success;
	}
	
	
	/**
	 * 清空名单数据
	 */
	public void reload(){
	    this.dataProvider.clearAll();
	}
	
	/**
	 * 关闭数据库的操作
	 */
	public void clearAll(){
	    this.dataProvider.close2();
	} 
}
