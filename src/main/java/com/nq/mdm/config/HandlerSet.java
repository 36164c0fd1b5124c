package com.nq.mdm.config;

import com.nq.mdm.network.response.model.Setting;

/**
 * Holds up to five settings, each slot null until assigned.
 */
public final class HandlerSet {
	public Setting firstSlot = null;
	public Setting secondSlot = null;
	public Setting thirdSlot = null;
	public Setting fourthSlot = null;
	public Setting fifthSlot = null;
}
