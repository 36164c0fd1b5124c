/*
 * Polled on each timer tick; false stops the repeating.
 */
package com.nq.mdm.util;

public interface TimerCondition {
	boolean check();
}
