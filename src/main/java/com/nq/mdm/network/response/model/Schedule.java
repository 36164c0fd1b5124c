/*
 * Hour, minute and day fields plus a label, with no range checks.
 */
package com.nq.mdm.network.response.model;

public final class Schedule {
	public int hour;
	public int minute;
	public int dayOfWeek;
	public String label;
}
