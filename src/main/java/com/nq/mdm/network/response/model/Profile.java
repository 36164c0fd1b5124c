/*
 * Holds a named profile with four untyped lists, each created empty, plus a Dimension made in the
 * constructor. All string fields start null.
 */
package com.nq.mdm.network.response.model;

import java.util.ArrayList;

public final class Profile {
	public String name = null;
	public String id = null;
	public ArrayList installed = new ArrayList();
	public ArrayList blocked = new ArrayList();
	public ArrayList required = new ArrayList();
	public ArrayList hidden = new ArrayList();
	public Dimension dimension = null;
	public String iconUrl = null;
	public String bannerUrl = null;
	public String owner = null;
	public String label = null;

	public Profile() {
		dimension = new Dimension();
	}
}
