package com.nq.mdm.aidl;

import android.os.IInterface;

/**
 * IDeviceService is an interface used to provide device-level information
 * such as user id, device id and device model.
 * 
 * 
 */
public interface IDeviceService extends IInterface {  
    /** get user id
      * @return String - user id
      */
    public String getUserId();   
  
    /** get device ID
      * @return String - device id 
      */
    public String getDeviceId();   
    
    /** get device model
     * @return String - device model
     */
    public String getDeviceModel(); 
}
