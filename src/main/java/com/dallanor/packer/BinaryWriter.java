/*
 * Encodes Java values as MessagePack bytes onto a caller's OutputStream, choosing for each
 * integer, length or count the smallest encoding its range allows. Multi-byte forms are staged
 * big-endian in one shared buffer and written as a prefix, while one-byte forms go straight to the
 * stream. The static sizeOf methods predict byte counts without writing, and they must keep the
 * same thresholds as the pack methods. Every writer method returns this for chaining.
 */
package com.dallanor.packer;

import com.jalravia.agent.model.BinaryWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values to a stream in the MessagePack binary format.
 */
public final class BinaryWriter {
	protected OutputStream out;
	/**
	 * Scratch space reused by every multi-byte write; nine bytes fits the longest form, a marker
	 * plus eight data bytes. Each method fills it from index 0 and writes only that prefix.
	 */
	protected byte[] buffer;

	public BinaryWriter(final OutputStream out) {
		this.buffer = new byte[9];
		this.out = out;
	}

	/**
	 * Returns how many bytes pack(long) emits for n. Its branches mirror pack(long) and must change
	 * with it. For example, 300 needs a marker and two data bytes, so the result is 3.
	 */
	public static int sizeOfLong(final long n) {
		int result;
		// For example, -100 is below -32 but not below -128, so it needs a marker and one byte,
		// giving 2; values from -32 to 127 fit in one byte.
		if (n < -(1 << 5)) {
			if (n < -(1 << 15)) {
				if (n < -(1 << 31)) {
					result = 9;
				} else {
					result = 5;
				}
			} else if (n < -(1 << 7)) {
				result = 3;
			} else {
				result = 2;
			}
		} else if (n < (1 << 7)) {
			result = 1;
		} else if (n < (1 << 16)) {
			if (n < (1 << 8)) {
				result = 2;
			} else {
				result = 3;
			}
		} else if (n < (1L << 32)) {
			result = 5;
		} else {
			result = 9;
		}
		return result;
	}

	/**
	 * Byte count of pack(String)'s output: the UTF-8 length plus its header. On any exception,
	 * including a null str, the result stays 0.
	 */
	public static int sizeOfString(final String str) {
		int length = 0;
		try {
			byte[] bytes = str.getBytes("UTF-8");
			// Under 32 bytes the header is one byte; longer strings reuse sizeOfLength, so a
			// 40-byte string gives 40 + 3 = 43.
			length = bytes.length + (bytes.length < (1 << 5) ? 1 : sizeOfLength(bytes.length));
		} catch (Exception e) {
		}
		return length;
	}

	/**
	 * Header size under the array and map thresholds: 1 below 16, 3 below 65536, else 5. For raw
	 * headers it matches only from 32 up, so sizeOfString handles shorter lengths itself.
	 */
	public static int sizeOfLength(final int length) {
		int result;
		if (length < (1 << 4)) {
			result = 1;
		} else if (length < (1 << 16)) {
			result = 3;
		} else {
			result = 5;
		}
		return result;
	}

	/**
	 * The header and the bytes come from one encoded array, so the declared length always matches
	 * what follows.
	 */
	private BinaryWriter writeUtf8(final String str) throws IOException {
		byte[] strBuffer = str.getBytes("UTF-8");
		writeRawHeader(strBuffer.length);
		return writeBytes(strBuffer);
	}

	public final BinaryWriter packNil() throws IOException {
		out.write(0xc0);
		return this;
	}

	public final BinaryWriter pack(final double n) throws IOException {
		buffer[0] = (byte) 0xcb;
		// Raw bits keep NaN payloads as they are, and the shifts emit the bits most significant
		// byte first.
		long v = Double.doubleToRawLongBits(n);
		buffer[1] = (byte) (v >> 56);
		buffer[2] = (byte) (v >> 48);
		buffer[3] = (byte) (v >> 40);
		buffer[4] = (byte) (v >> 32);
		buffer[5] = (byte) (v >> 24);
		buffer[6] = (byte) (v >> 16);
		buffer[7] = (byte) (v >> 8);
		buffer[8] = (byte) (v >> 0);
		out.write(buffer, 0, 9);
		return this;
	}

	public final BinaryWriter writeFloat(final float n) throws IOException {
		buffer[0] = (byte) 0xca;
		int v = Float.floatToRawIntBits(n);
		buffer[1] = (byte) (v >> 24);
		buffer[2] = (byte) (v >> 16);
		buffer[3] = (byte) (v >> 8);
		buffer[4] = (byte) (v >> 0);
		out.write(buffer, 0, 5);
		return this;
	}

	/**
	 * Makes the same size choices as pack(long) within int range: 200 gives 0xcc then 0xc8, and
	 * 70000 takes 0xce with four bytes.
	 */
	public final BinaryWriter pack(final int n) throws IOException {
		if (n < -(1 << 5)) {
			if (n < -(1 << 15)) {
				buffer[0] = (byte) 0xd2;
				buffer[1] = (byte) (n >> 24);
				buffer[2] = (byte) (n >> 16);
				buffer[3] = (byte) (n >> 8);
				buffer[4] = (byte) (n >> 0);
				out.write(buffer, 0, 5);
			} else if (n < -(1 << 7)) {
				buffer[0] = (byte) 0xd1;
				buffer[1] = (byte) (n >> 8);
				buffer[2] = (byte) (n >> 0);
				out.write(buffer, 0, 3);
			} else {
				buffer[0] = (byte) 0xd0;
				buffer[1] = (byte) n;
				out.write(buffer, 0, 2);
			}
		} else if (n < (1 << 7)) {
			// write(int) keeps only the low eight bits, so -5 goes out as 0xfb, a negative fixint.
			out.write((byte) n);
		} else {
			if (n < (1 << 8)) {
				buffer[0] = (byte) 0xcc;
				buffer[1] = (byte) n;
				out.write(buffer, 0, 2);
			} else if (n < (1 << 16)) {
				buffer[0] = (byte) 0xcd;
				buffer[1] = (byte) (n >> 8);
				buffer[2] = (byte) (n >> 0);
				out.write(buffer, 0, 3);
			} else {
				buffer[0] = (byte) 0xce;
				buffer[1] = (byte) (n >> 24);
				buffer[2] = (byte) (n >> 16);
				buffer[3] = (byte) (n >> 8);
				buffer[4] = (byte) (n >> 0);
				out.write(buffer, 0, 5);
			}
		}
		return this;
	}

	/**
	 * Each branch writes exactly the byte count that sizeOfLong returns for the same n.
	 */
	public final BinaryWriter pack(final long n) throws IOException {
		if (n < -(1 << 5)) {
			if (n < -(1 << 15)) {
				if (n < -(1 << 31)) {
					buffer[0] = (byte) 0xd3;
					buffer[1] = (byte) (n >> 56);
					buffer[2] = (byte) (n >> 48);
					buffer[3] = (byte) (n >> 40);
					buffer[4] = (byte) (n >> 32);
					buffer[5] = (byte) (n >> 24);
					buffer[6] = (byte) (n >> 16);
					buffer[7] = (byte) (n >> 8);
					buffer[8] = (byte) (n >> 0);
					out.write(buffer, 0, 9);
				} else {
					buffer[0] = (byte) 0xd2;
					buffer[1] = (byte) (n >> 24);
					buffer[2] = (byte) (n >> 16);
					buffer[3] = (byte) (n >> 8);
					buffer[4] = (byte) (n >> 0);
					out.write(buffer, 0, 5);
				}
			} else if (n < -(1 << 7)) {
				buffer[0] = (byte) 0xd1;
				buffer[1] = (byte) (n >> 8);
				buffer[2] = (byte) (n >> 0);
				out.write(buffer, 0, 3);
			} else {
				buffer[0] = (byte) 0xd0;
				buffer[1] = (byte) n;
				out.write(buffer, 0, 2);
			}
		} else if (n < (1 << 7)) {
			out.write((byte) n);
		} else {
			if (n < (1 << 16)) {
				if (n < (1 << 8)) {
					buffer[0] = (byte) 0xcc;
					buffer[1] = (byte) n;
					out.write(buffer, 0, 2);
				} else {
					buffer[0] = (byte) 0xcd;
					buffer[1] = (byte) ((n & 0xff00) >> 8);
					buffer[2] = (byte) ((n & 0xff) >> 0);
					out.write(buffer, 0, 3);
				}
			} else {
				// 1L keeps the shift in long; an int 1 << 32 equals 1 and would send every value
				// here to the eight-byte form.
				if (n < (1L << 32)) {
					buffer[0] = (byte) 0xce;
					buffer[1] = (byte) ((n & 0xff000000) >> 24);
					buffer[2] = (byte) ((n & 0xff0000) >> 16);
					buffer[3] = (byte) ((n & 0xff00) >> 8);
					buffer[4] = (byte) ((n & 0xff) >> 0);
					out.write(buffer, 0, 5);
				} else {
					buffer[0] = (byte) 0xcf;
					buffer[1] = (byte) (n >> 56);
					buffer[2] = (byte) (n >> 48);
					buffer[3] = (byte) (n >> 40);
					buffer[4] = (byte) (n >> 32);
					buffer[5] = (byte) (n >> 24);
					buffer[6] = (byte) (n >> 16);
					buffer[7] = (byte) (n >> 8);
					buffer[8] = (byte) (n >> 0);
					out.write(buffer, 0, 9);
				}
			}
		}
		return this;
	}

	/**
	 * A non-null entity writes itself by calling back into this writer, so its bytes land in the
	 * same stream in order.
	 */
	public final BinaryWriter writePackable(final BinaryWritable entity)
			throws IOException {
		if (entity == null) {
			packNil();
		} else {
			entity.write(this);
		}
		return this;
	}

	/**
	 * Null packs as an empty string, the single byte 0xa0, not as nil.
	 */
	public final BinaryWriter pack(final String str) throws IOException {
		if (str == null) {
			return writeUtf8("");
		} else {
			return writeUtf8(str);
		}
	}

	public final BinaryWriter pack(final boolean b) throws IOException {
		if (b) {
			out.write(0xc3);
		} else {
			out.write(0xc2);
		}
		return this;
	}

	/**
	 * No header is written; callers pair this with writeRawHeader, as writeUtf8 does.
	 */
	public final BinaryWriter writeBytes(final byte[] bytes) throws IOException {
		out.write(bytes);
		return this;
	}

	public final BinaryWriter packArrayHeader(final int n) throws IOException {
		// Counts below 16 fold into the marker, so 3 gives 0x93. Only the count is written, and
		// exactly that many values must follow.
		if (n < (1 << 4)) {
			out.write((byte) (n | 0x90));
		} else if (n < (1 << 16)) {
			buffer[0] = (byte) 0xdc;
			buffer[1] = (byte) (n >> 8);
			buffer[2] = (byte) (n >> 0);
			out.write(buffer, 0, 3);
		} else {
			buffer[0] = (byte) 0xdd;
			buffer[1] = (byte) (n >> 24);
			buffer[2] = (byte) (n >> 16);
			buffer[3] = (byte) (n >> 8);
			buffer[4] = (byte) (n >> 0);
			out.write(buffer, 0, 5);
		}
		return this;
	}

	/**
	 * Uses the same sizes as packArrayHeader; n counts key-value pairs, so 2n values must follow.
	 */
	public final BinaryWriter packMapHeader(final int n) throws IOException {
		if (n < (1 << 4)) {
			out.write((byte) (n | 0x80));
		} else if (n < (1 << 16)) {
			buffer[0] = (byte) 0xde;
			buffer[1] = (byte) (n >> 8);
			buffer[2] = (byte) (n >> 0);
			out.write(buffer, 0, 3);
		} else {
			buffer[0] = (byte) 0xdf;
			buffer[1] = (byte) (n >> 24);
			buffer[2] = (byte) (n >> 16);
			buffer[3] = (byte) (n >> 8);
			buffer[4] = (byte) (n >> 0);
			out.write(buffer, 0, 5);
		}
		return this;
	}

	public final BinaryWriter writeRawHeader(final int n) throws IOException {
		if (n < (1 << 5)) {
			// Lengths below 32 fold into the marker, so a length of 5 gives 0xa5.
			out.write((byte) (n | 0xa0));
		} else if (n < (1 << 16)) {
			buffer[0] = (byte) 0xda;
			buffer[1] = (byte) (n >> 8);
			buffer[2] = (byte) (n >> 0);
			out.write(buffer, 0, 3);
		} else {
			buffer[0] = (byte) 0xdb;
			buffer[1] = (byte) (n >> 24);
			buffer[2] = (byte) (n >> 16);
			buffer[3] = (byte) (n >> 8);
			buffer[4] = (byte) (n >> 0);
			out.write(buffer, 0, 5);
		}
		return this;
	}
}
