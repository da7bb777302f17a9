/*
 * Checks the 12-byte frames that Controler writes for each command, and that every command fails
 * with -1 on a link that was never opened. assertFrame is also used by LinkTest to check frames
 * caught on real link types.
 */
package com.solmerex;

import static org.junit.Assert.*;

import com.solmerex.device.BleTest;
import com.solmerex.device.BtHC08;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myutils.codec;

@RunWith(RobolectricTestRunner.class)
public class ControlerTest {

    /** Checks bytes 0-9 against head and bytes 10-11 against the frame's CRC-16, low byte first. */
    static void assertFrame(byte[] frame, int... head) {
        assertEquals(12, frame.length);
        for (int i = 0; i < 10; i++)
            assertEquals("byte " + i, (byte) (i < head.length ? head[i] : 0), frame[i]);
        // The CRC covers bytes 0 to 9 only, then sits in bytes 10 and 11, low byte first.
        int crc = codec.crc16(frame, 10);
        assertEquals((byte) crc, frame[10]);
        assertEquals((byte) (crc >> 8), frame[11]);
    }

    @Test
    public void eachCommandSendsItsFrame() {
        final List<byte[]> sent = new ArrayList<>();
        // The link is overridden to record a copy of each write while still returning the parent's
        // result, so each command's code stays as the link reports it.
        BleTest link = new BleTest() {
            @Override
            public int write(byte[] data) {
                sent.add(Arrays.copyOf(data, data.length));
                return super.write(data);
            }
        };
        Settings s = new Settings();
        // Both flags are true and the step length is 0.5, so the frames below can be traced from
        // these values.
        assertTrue(s.set("2,3,4,180,true,true,0,0,0.5,300"));
        Controler c = new Controler(s, link);
        assertEquals(0, c.set_config());
        assertEquals(0, c.run());
        assertEquals(0, c.go(1.0, true));
        assertEquals(0, c.back(2.0, false));
        assertEquals(0, c.go(Integer.MAX_VALUE, false));
        assertEquals(0, c.stop());
        assertEquals(0, c.shutter());
        assertEquals(7, sent.size());
        // The config frame carries the pulses for one 0.5 step in bytes 7 to 9: 0.5 × 6400 = 3200
        // = 0x000C80.
        assertFrame(sent.get(0), 0xA5, 0x5A, 0x8A, 0xFF, 0, 0, 0, 0x00, 0x0C, 0x80);
        // The run frame puts fields 0 to 2 (2, 3, 4) in bytes 3 to 5 and the step count 300 =
        // 0x012C in bytes 8 and 9.
        assertFrame(sent.get(1), 0xA5, 0x5A, 0x1A, 2, 3, 4, 0, 0, 0x01, 0x2C);
        // go(1.0, true) sends 6400 = 0x001900 pulses and 0xFF in byte 3 for the true flag.
        assertFrame(sent.get(2), 0xA5, 0x5A, 0x20, 0xFF, 0, 0, 0, 0x00, 0x19, 0x00);
        // back uses command 0x40 instead of go's 0x20; 2.0 gives 12800 = 0x003200 and false gives
        // 0x00 in byte 3.
        assertFrame(sent.get(3), 0xA5, 0x5A, 0x40, 0x00, 0, 0, 0, 0x00, 0x32, 0x00);
        // A huge distance is capped at the largest 3-byte count, 0xFFFFFF, instead of wrapping.
        assertFrame(sent.get(4), 0xA5, 0x5A, 0x20, 0x00, 0, 0, 0, 0xFF, 0xFF, 0xFF);
        assertFrame(sent.get(5), 0xA5, 0x5A, 0x01);
        assertFrame(sent.get(6), 0xA5, 0x5A, 0x04);
    }

    @Test
    public void everyCommandReturnsMinusOneWhileClosed() {
        // A BtHC08 that was never opened makes every command return -1 without sending anything.
        Controler c = new Controler(new Settings(), new BtHC08());
        assertEquals(-1, c.set_config());
        assertEquals(-1, c.run());
        assertEquals(-1, c.stop());
        assertEquals(-1, c.shutter());
        assertEquals(-1, c.go(1, true));
        assertEquals(-1, c.back(1, true));
    }
}
