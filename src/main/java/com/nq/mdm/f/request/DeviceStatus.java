/*
 * Plain holder for a device's identity, network, security and app-list state, with public fields
 * the caller fills. The constructor leaves the strings null, the booleans false and both app lists
 * empty; networkType and timestamp keep Java's default of 0.
 */
package com.nq.mdm.f.request;

import java.util.ArrayList;
import java.util.List;

public final class DeviceStatus
{
  public String		deviceId;			//设备ID
  public String		imei;			 	//国际移动设备身份码
  public String		phoneNumber;		//手机号码
  public String		osVersion;			//操作系统版本
  public int		networkType;		//网络类型
  public String 	simState;			//SIM卡的状态
  public boolean	rooted; 			//设备是否root
  public boolean	encrypted; 			//是否开启加密
  public boolean	locked; 			//锁屏是否开启
  public String		carrier;			//运营商
  public boolean	debugMode; 			//是否开启调试模式
  public long timestamp;
  
  public List     installedApps; //已安装应用列表
  public List     runningApps; //运行应用列表
  
  public DeviceStatus()
  {
	deviceId			= null;			
	imei		 	    = null;
	phoneNumber			= null;
	osVersion			= null;
	simState   	        = null;
	rooted 				= false; 	
	encrypted 			= false; 	
	locked 				= false; 		
	carrier				= null;
	debugMode			= false; 
	
    installedApps = new ArrayList(); 
    runningApps	  = new ArrayList();
  }
}
