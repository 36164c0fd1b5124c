package com.nq.mdm.service;

import com.nq.mdm.control.Logger;
import com.nq.mdm.util.TimerCondition;

/**
 * Only logs and returns false. It never reads the held timer.
 */
final class PolicyStopCallback implements TimerCondition {
	final PolicyViolationTimer timer;

	PolicyStopCallback(PolicyViolationTimer timer) {
		this.timer = timer;
	}

	@Override
	public final boolean check() {
		Logger.logDebug("PolicyViolationTimer", "stopTimer a ing");
		return false;
	}
}
