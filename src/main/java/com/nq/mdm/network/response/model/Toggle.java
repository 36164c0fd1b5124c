/*
 * Wraps a single int state, 0 until assigned; PolicyHolder holds one.
 */
package com.nq.mdm.network.response.model;

public final class Toggle {
	public int state;
}
