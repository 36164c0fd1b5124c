package com.nq.mdm.activity.location;

import android.content.Context;
import android.text.TextUtils;

import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * 系统配置类
 * 
 * 
 */
public final class AppSettings {
	private static final AppSettings instance = new AppSettings();
	
	private Context context;
	private final SharedPreferenceUtil store = SharedPreferenceUtil.getInstance();
	
	private AppSettings(){
	}
	
	public static AppSettings getInstance(Context context){
		instance.store.init(context);
		instance.context = context;
		return instance;
	}
	
	private static boolean isIntChanged(int flg1, int flg2) {
		if (flg1 != flg2) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isStringChanged(String str1, String str2) {
		if (TextUtils.isEmpty(str1)) {
			if (!TextUtils.isEmpty(str2)) {
				return true;
			}
		} else {
			if (TextUtils.isEmpty(str2)) {
				return true;
			}
			
			if (!str1.equals(str2)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取保存的ISMI
	 * 
	 * @return
	 */
	private String getImsi(){
		return this.store.getString("imsi");
	}
	
	/**
	 * 获取保存的sdcard id
	 * 
	 * @return
	 */
	private String getSdId(){
		return this.store.getString("sd_id");
	}
	
	/**
	 * 获取保存的root
	 * 
	 * @return
	 */
	private int getRoot(){
		return this.store.getInt("root");
	}
	
	/**
	 * 是否自动启动MDM,默认为true
	 * 
	 * @return
	 */
	public boolean isAutoStartup() {
		return this.store.getBoolean("is_auto_startup", true);
	}
	
	/**
	 * 是否安装完成后第一次添加快捷键，默认为true
	 * 该属性保证再次运行系统时，不再重新添加快捷键
	 * 
	 * @return
	 */
	public boolean isFirstInstallShortcut() {
		boolean ret = this.store.getBoolean("is_first_install_shortcut", true);
    	if (ret) {
    		this.store.putBoolean("is_first_install_shortcut", false);
    	}
		
    	return ret;
	}
	
	/**
	 * @return 是否注册成功
	 */
	public boolean isRegisterDeviceComplete() {
		 return this.store.getBoolean("register_divice_complete", false);
	}
	
	/**
	 * 获取appli的策略版本号
	 * @return
	 */
	public String getAppliStraVersion() {
		return this.store.getString("appli_stra_version");
	}
	
	/**
	 * 获取onnet的策略版本号
	 * @return
	 */
	public String getOnnetStraVersion() {
		return this.store.getString("onnet_stra_version");
	}
	
	/**
	 * 获取hpns推送token
	 * @return
	 */
	public String getHpnsTokenKey() {
		return this.store.getString("hpns_token_key");
	}
	
	/**
	 * MDM推送方式
	 * @return
	 */
	public int getPushType() {
		return this.store.getInt("push_type_key");
	}
	
	/**
	 * 初始化hpns连接状态
	 */
	public void markHpnsStatus() {
		this.store.putInt("hpns_status_key", 1);
	}
	
	/**
	 * 获取client ip
	 * @return
	 */
	public String getClientIp() {
		return this.store.getString("client_ip");
	}
	
	public String getUserId() {
		return this.store.getString("user_id");
	}
	
	/**
	 * System需要更新
     *
	 * @return
	 */
	public boolean needsUpdate() {
		// 设备注册成功后
		if (isRegisterDeviceComplete()) {
			if (isStringChanged(getImsi(), DeviceUtil.getSubscriberId2(this.context))
                    || isStringChanged(getSdId(), DeviceUtil.getSdCardCid())
                    || isStringChanged(getClientIp(), DeviceUtil.getIpAddress())
					||isIntChanged(getRoot(), DeviceUtil.getRootFlag())
					) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * 保存设备相关信息
	 */
	public void saveDeviceInfo(){
		String imsi = DeviceUtil.getSubscriberId2(this.context);
		if (isStringChanged(this.getImsi(), imsi)){
			this.store.putString("imsi", imsi);
		}
		
		String sdId = DeviceUtil.getSdCardCid();
		if (isStringChanged(this.getSdId(), sdId)){
			this.store.putString("sd_id", sdId);
		}
		
		String clientIp = DeviceUtil.getIpAddress();
		if (isStringChanged(this.getClientIp(), clientIp)){
			this.store.putString("client_ip", clientIp);
		}
		
		// root status
		{
			int curRoot = DeviceUtil.getRootFlag();
			if (isIntChanged(this.getRoot(), curRoot)) {
				this.store.putInt("root", curRoot);
			}
		}
	}
}
