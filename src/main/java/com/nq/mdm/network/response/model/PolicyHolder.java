/*
 * Gathers many model objects into fields that all start null, so a null field marks a part that
 * was not set. appStatus and appRequest use com.nq.mdm.config types whose simple names clash with
 * this package's Group and Marker.
 */
package com.nq.mdm.network.response.model;

import com.nq.mdm.config.HandlerSet;

import java.util.List;

public final class PolicyHolder {
	public Status status = null;
	public Counts counts = null;
	public DeviceProfile profile = null;
	public Profile apps = null;
	public Restrictions restrictions = null;
	public Marker marker = null;
	public Lock lock = null;
	public Toggle toggle = null;
	public HandlerSet deviceInfo = null;
	public com.nq.mdm.config.Group appStatus = null;
	public com.nq.mdm.config.Marker appRequest = null;
	public DeviceConfig config = null;
	public Group group = null;
	public List items = null;
	public Range range = null;
	public Resource resource = null;
	public List entries = null;
	public Release release = null;
	public Batch batch = null;
}
