/*
 * Holds the app's identity and timing data and packs it as a nine-element array in declaration
 * order: package name, version name, version code, start time, SDK version, partner id, cracked
 * flag, install time and purchase time.
 */
package com.jalravia.agent.model;

import com.dallanor.packer.BinaryWriter;
import java.io.IOException;

public final class AppProfile implements BinaryWritable {

	public String packageName = "";

	public String versionName = "";

	/**
	 * Kept as a String, so the version code is packed as a string rather than an integer.
	 */
	public String versionCode = "";

	public long startTime = 0;

	public String sdkVersion = "";

	public String partnerId = "";

	public boolean isCracked = false;

	public long installationTime = 0;

	public long purchaseTime = 0;

	@Override
	public final void write(BinaryWriter bf) throws IOException {
		// The header count must stay equal to the nine pack calls, since readers go by position,
		// not by name.
		bf.packArrayHeader(9);
		bf.pack(this.packageName);
		bf.pack(this.versionName);
		bf.pack(this.versionCode);
		bf.pack(this.startTime);
		bf.pack(this.sdkVersion);
		bf.pack(this.partnerId);
		bf.pack(this.isCracked);
		bf.pack(this.installationTime);
		bf.pack(this.purchaseTime);
	}

	@Override
	public final String toString() {
		// The dump labels differ from the field names, e.g. mAppPackageName for packageName.
		StringBuilder sb = new StringBuilder();
		sb.append("AppProfile=@").append(getClass().getName()).append("\r\n");
		sb.append("        mAppPackageName--<")
				.append(this.packageName)
				.append(">")
				.append("\r\n");
		sb.append("        mAppVersionName--<")
				.append(this.versionName)
				.append(">")
				.append("\r\n");
		sb.append("        mAppVersionCode--<")
				.append(this.versionCode)
				.append(">")
				.append("\r\n");
		sb.append("        mStartTime--<")
				.append(this.startTime)
				.append(">")
				.append("\r\n");
		sb.append("        mSdkVersion--<")
				.append(this.sdkVersion)
				.append(">")
				.append("\r\n");
		sb.append("        mPartnerId--<").append(this.partnerId).append(">")
				.append("\r\n");
		sb.append("        isCracked--<").append(this.isCracked).append(">")
				.append("\r\n");
		sb.append("        installationTime--<")
				.append(this.installationTime)
				.append(">")
				.append("\r\n");
		sb.append("        purchaseTime--<").append(this.purchaseTime)
				.append(">").append("\r\n");
		return sb.toString();
	}
}
