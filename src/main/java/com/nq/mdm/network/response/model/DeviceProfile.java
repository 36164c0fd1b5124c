/*
 * Plain device and user fields; only simState has a default, 1, while the other ints and doubles
 * start at 0.
 */
package com.nq.mdm.network.response.model;

public final class DeviceProfile {
	public String model;
	public String imei;
	public String osVersion;
	public int simState = 1;
	public int batteryLevel;
	public int storageFree;
	public String deviceName;
	public String userName;
	public String password;
	public String name;
	public int mapViewType;
	public double locationInterval;
	public double distance;
}
