package com.nq.mdm.vpn;

/**
 * VPN keep-alive (heartbeat pings to the VPN host); its log tag.
 */
final class KeepAlive {
	static final String TAG = "xink.KeepAlive";
}
