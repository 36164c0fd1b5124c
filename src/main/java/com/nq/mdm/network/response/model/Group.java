package com.nq.mdm.network.response.model;

import java.util.ArrayList;

/**
 * The app list of a reply: total is the TotalCount, and the apps are one list that callers read
 * as items, apps, appList or members.
 */
public final class Group {
	public int total;
	public String name;
	public final ArrayList items = new ArrayList();
	public final ArrayList apps = items;
	public final ArrayList appList = items;
	public final ArrayList members = items;
}
