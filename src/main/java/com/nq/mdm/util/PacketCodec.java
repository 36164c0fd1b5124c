package com.nq.mdm.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The frame of the management-server packets, both ways:
 * [command, int32 little-endian][length n, int32 little-endian][n bytes of UTF-8 XML].
 * A request body from BaseRequest.toBytes() already starts with its length, so encode only puts
 * the command in front of it.
 */
public final class PacketCodec {

	private PacketCodec() {
	}

	private static byte[] leInt(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
	}

	/**
	 * Frames a request: the command, then the length-prefixed body. A null body (it could not be
	 * built) is sent as an empty one, length 0.
	 */
	public static byte[] encode(int command, byte[] data) throws IOException {
		byte[] body = data == null ? leInt(0) : data;
		return ByteBuffer.allocate(4 + body.length).put(leInt(command)).put(body).array();
	}

	/** The XML of a framed packet; an IOException when the frame is cut or its length is wrong. */
	public static byte[] decode(byte[] packet) throws IOException {
		if (packet == null || packet.length < 8) {
			throw new IOException("packet too short");
		}
		int length = ByteBuffer.wrap(packet, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
		if (length < 0 || length != packet.length - 8) {
			throw new IOException("bad packet length " + length + " for " + (packet.length - 8) + " bytes");
		}
		byte[] xml = new byte[length];
		System.arraycopy(packet, 8, xml, 0, length);
		return xml;
	}
}
