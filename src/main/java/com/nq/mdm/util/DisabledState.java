package com.nq.mdm.util;

/**
 * Which features executed compliance actions have switched off: the app store (MAM), the MCM and
 * MEM companion apps, the camera and the SD card.
 */
public final class DisabledState {
	public final boolean mamDisabled;
	public final boolean mcmDisabled;
	public final boolean memDisabled;
	public final boolean cameraDisabled;
	public final boolean sdCardDisabled;

	DisabledState(boolean mam, boolean mcm, boolean mem, boolean camera, boolean sdCard) {
		this.mamDisabled = mam;
		this.mcmDisabled = mcm;
		this.memDisabled = mem;
		this.cameraDisabled = camera;
		this.sdCardDisabled = sdCard;
	}
}
