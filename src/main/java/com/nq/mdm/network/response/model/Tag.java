/*
 * A numeric id and a name, with no defaults or methods.
 */
package com.nq.mdm.network.response.model;

public final class Tag {
	public int id;
	public String name;
}
