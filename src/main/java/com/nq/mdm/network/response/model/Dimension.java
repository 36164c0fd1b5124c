/*
 * A width and height pair; Profile creates one in its constructor.
 */
package com.nq.mdm.network.response.model;

public final class Dimension {
	public int width;
	public int height;
}
