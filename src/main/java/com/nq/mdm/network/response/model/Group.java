package com.nq.mdm.network.response.model;

import java.util.ArrayList;

/**
 * The members list starts empty rather than null.
 */
public final class Group {
	public int id;
	public ArrayList members = new ArrayList();
}
