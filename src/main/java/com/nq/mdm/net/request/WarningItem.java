package com.nq.mdm.net.request;

/**
 * One app-policy warning row of the AppliWarn body (command 3501), taken from the request's items.
 */
public final class WarningItem {
	public String strategyName;
	public String appStrategyName;
	public String appName;
	public int versionCode;
	public String versionName;
	public String publicKey;
	public String behaviorTime;
	public int level;
	public String category;
	public int index;
	public int strategyResult;
}
