/*
 * Plain contact fields: name, phone, a numeric type and email, with no defaults set.
 */
package com.nq.mdm.network.response.model;

public final class Contact {
	public String name;
	public String phone;
	public int type;
	public String email;
}
