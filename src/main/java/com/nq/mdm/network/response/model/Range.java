package com.nq.mdm.network.response.model;

/**
 * Start and end are not ordered or checked against each other.
 */
public final class Range {
	public int start;
	public int end;
	/** Traffic totals in KB from the device info reply. */
	public int wifiTolerance;
	public int celluarTolerance;
}
