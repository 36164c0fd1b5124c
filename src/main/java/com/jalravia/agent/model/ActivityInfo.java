/*
 * Holds one activity visit and packs it as a four-element array of name, start time, duration and
 * refer, the order a reader must match.
 */
package com.jalravia.agent.model;

import com.dallanor.packer.BinaryWriter;
import java.io.IOException;

public final class ActivityInfo implements BinaryWritable {

	public String name = "";

	public long startTime = 0L;

	public int duration = 0;

	public String refer = "";

	@Override
	public final void write(BinaryWriter bf) throws IOException {
		// The header count must equal the number of pack calls that follow, so a new field needs a
		// change in both places.
		bf.packArrayHeader(4);
		bf.pack(this.name);
		bf.pack(this.startTime);
		bf.pack(this.duration);
		bf.pack(this.refer);
	}

	@Override
	public final String toString() {
		// Builds a multi-line dump, one field per CRLF-terminated line.
		StringBuilder sb = new StringBuilder();
		sb.append("Activity=@").append(getClass().getName()).append("\r\n");
		sb.append("                name--<").append(this.name).append(">")
				.append("\r\n");
		sb.append("                start--<").append(this.startTime).append(">")
				.append("\r\n");
		sb.append("                duration--<").append(this.duration)
				.append(">").append("\r\n");
		sb.append("                refer--<").append(this.refer).append(">")
				.append("\r\n");
		return sb.toString();
	}
}
