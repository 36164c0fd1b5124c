/*
 * Holds a coordinate pair and packs it as a two-element array, longitude first, then latitude.
 */
package com.jalravia.agent.model;

import com.dallanor.packer.BinaryWriter;
import java.io.IOException;

public final class GisInfo implements BinaryWritable {

	public double longitude = 0;

	public double latitude = 0;

	@Override
	public final void write(BinaryWriter bf) throws IOException {
		// Swapping the two pack calls would silently swap the coordinates for any reader that goes
		// by position.
		bf.packArrayHeader(2);
		bf.pack(this.longitude);
		bf.pack(this.latitude);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Gis=@").append(getClass().getName()).append("\r\n");
		sb.append("            lng--<").append(this.longitude).append(">")
				.append("\r\n");
		sb.append("            lat--<").append(this.latitude).append(">")
				.append("\r\n");
		return sb.toString();
	}
}
