package com.nq.mdm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/** The packet frame: command and length, little-endian, before the XML. */
public class PacketCodecTest {

    @Test
    public void encodePutsTheCommandBeforeTheLengthPrefixedBody() throws Exception {
        byte[] body = { 3, 0, 0, 0, '<', 'a', '>' };
        assertArrayEquals(new byte[] { (byte) 0xBA, 0x0B, 0, 0, 3, 0, 0, 0, '<', 'a', '>' },
                PacketCodec.encode(3002, body));
        // A body that could not be built goes out empty.
        assertArrayEquals(new byte[] { 9, 0, 0, 0, 0, 0, 0, 0 }, PacketCodec.encode(9, null));
        assertArrayEquals(new byte[] { '<', 'a', '>' },
                PacketCodec.decode(new byte[] { 9, 0, 0, 0, 3, 0, 0, 0, '<', 'a', '>' }));
        try {
            PacketCodec.decode(new byte[] { 9, 0, 0, 0, 4, 0, 0, 0, '<', 'a', '>' });
            fail("wrong length accepted");
        } catch (IOException expected) {
        }
    }
}
