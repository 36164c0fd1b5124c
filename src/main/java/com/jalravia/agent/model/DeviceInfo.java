package com.jalravia.agent.model;

import com.dallanor.packer.BinaryWriter;
import java.io.IOException;

public final class DeviceInfo implements BinaryWritable {

	public String deviceId = "";

	public String macAddress = "";

	public String resolution = "";

	public String cpuAbi = "";

	public String language = "";

	public String carrier = "";

	public String manufacturer = "";

	public String model = "";

	public int timeZoneOffset = 0;

	public String osVersion = "";

	public int networkType = 0;

	public String deviceName = "";

	public String androidId = "";

	public String osBuild = "";

	public String ipAddress = "";

	public String slotName = "";

	public int slotIndex = 0;

	public int slotCount = 0;

	@Override
	public final void write(BinaryWriter bf) throws IOException {
		// Eighteen fields, in the order AnalyticsAgent.buildDeviceInfo fills them.
		bf.packArrayHeader(18);
		bf.pack(this.deviceId);
		bf.pack(this.macAddress);
		bf.pack(this.resolution);
		bf.pack(this.cpuAbi);
		bf.pack(this.language);
		bf.pack(this.carrier);
		bf.pack(this.manufacturer);
		bf.pack(this.model);
		bf.pack(this.timeZoneOffset);
		bf.pack(this.osVersion);
		bf.pack(this.networkType);
		bf.pack(this.deviceName);
		bf.pack(this.androidId);
		bf.pack(this.osBuild);
		bf.pack(this.ipAddress);
		bf.pack(this.slotName);
		bf.pack(this.slotIndex);
		bf.pack(this.slotCount);
	}
}
