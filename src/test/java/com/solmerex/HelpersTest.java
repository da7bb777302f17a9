/*
 * Tests the helper classes: checksum and number parsing, hex encoding, rounding, file reading and
 * writing, the daily log file, and the enable-gated Counter.
 */
package com.solmerex;

import static org.junit.Assert.*;

import android.os.Environment;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import myutils.HexUtil;
import myutils.LogToFile;
import myutils.codec;
import myutils.file;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void codecConvertsAndChecksums() {
        // 0x4B37 is the standard check value of CRC-16/MODBUS for "123456789"; with no bytes the
        // result is the initial 0xFFFF.
        assertEquals(0x4B37, codec.crc16("123456789".getBytes(), 9));
        assertEquals(0xFFFF, codec.crc16(new byte[0], 0));
        // Seven characters give three bytes: the pair with z comes out as 0x0F, and the lone
        // trailing digit is dropped.
        assertArrayEquals(new byte[]{0x1A, (byte) 0xF0, 0x0F}, codec.toHexValue("1aF0zF7"));
        // Spaces are trimmed before parsing, and null returns the default instead of throwing.
        assertEquals(12, codec.toInt(" 12 ", 1));
        assertEquals(1, codec.toInt(null, 1));
        assertEquals(2.5, codec.toDouble("2.5", 0), 0);
        // The three-argument form also shows its message as a toast when parsing fails.
        assertEquals(3, codec.toInt("x", 3, "bad number"));
        assertEquals("bad number", ShadowToast.getTextOfLatestToast());
        assertEquals("0aff", HexUtil.encode(new byte[]{0x0A, (byte) 0xFF}));
        // decode, like toHexValue, drops a trailing odd digit.
        assertArrayEquals(new byte[]{10, -1}, HexUtil.decode("0aff1"));
    }

    @Test
    public void commonReadsAndRoundsNumbers() {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.setText("42");
        assertEquals(42, Common.value_of(e));
        assertEquals(42.0, Common.value_of_Double(e), 0);
        e.setText("4x");
        // A partly numeric field reads as 0 in both forms rather than as its leading digits.
        assertEquals(0, Common.value_of(e));
        assertEquals(0.0, Common.value_of_Double(e), 0);
        // Rounding goes half up: 0.25 becomes 0.3 and 0.125 becomes 0.13.
        assertEquals(0.3, Common.formatValue1(0.25), 0);
        assertEquals(0.13, Common.formatValue2(0.125), 0);
        assertEquals(300.0, Common.formatValue3(0.15 * 2000), 0);
        assertTrue(new File(Common.getHomePath()).isDirectory());
    }

    @Test
    public void filesAndDailyLog() {
        String path = new File(Environment.getExternalStorageDirectory(), "settings.txt").getPath();
        assertTrue(file.write(path, " a \n b\n"));
        // read removes spaces and newlines, so " a \n b\n" reads back as "ab"; a missing file
        // reads as "".
        assertEquals("ab", file.read(path));
        assertEquals("", file.read(path + ".missing"));

        // An empty message is written as Null right after the tag, as the check of the log's last
        // line shows.
        LogToFile.d("tag", "");
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // the folder is fixed at the first log of the process, maybe in an earlier test's storage
        String folder = ReflectionHelpers.getStaticField(LogToFile.class, "logPath");
        assertTrue(folder.endsWith("/wemacro/log/"));
        assertTrue(file.read(folder + "log_" + day + ".log").endsWith("日志标志：tagNull"));
    }

    @Test
    public void counterCountsOnlyWhileEnabled() {
        Counter c = new Counter();
        c.increment();
        // increment does nothing until enable is called.
        assertEquals(0, c.count);
        c.enable();
        c.increment();
        c.increment();
        c.reduce();
        c.start();
        c.stop();
        // Two increments and one reduce leave 1; start and stop don't touch the count.
        assertEquals(1, c.count);
        assertTrue(c.delay >= 0);
        c.disable();
        c.increment();
        // After disable, increments are ignored again.
        assertEquals(1, c.count);
    }
}
