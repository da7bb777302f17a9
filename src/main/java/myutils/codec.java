/*
 * Parsing and byte helpers. The number parsers trim their input and return the given default
 * instead of throwing, and one variant also shows a toast on failure. toHexValue turns a hex
 * string into bytes, and crc16 computes a 16-bit checksum over the first len bytes of a buffer.
 */
package myutils;

import com.hjq.toast.ToastUtils;

public class codec {
    public static int toInt(String str, int defaultVal) {
        int ret = defaultVal;
        try {
            // A null string also falls into the catch, because trim() throws, so the default is
            // returned.
            ret = Integer.parseInt(str.trim());
        } catch (Exception e) {
        }
        return (ret);
    }

    public static int toInt(String str, int defaultVal, String errMsg) {
        int ret = defaultVal;
        try {
            ret = Integer.parseInt(str.trim());
        } catch (Exception e) {
            // The toast is shown for any failure, including null input.
            ToastUtils.show(errMsg);
        }
        return (ret);
    }

    public static double toDouble(String str, double defaultVal) {
        double ret = defaultVal;
        try {
            ret = Double.parseDouble(str.trim());
        } catch (Exception e) {
        }
        return (ret);
    }

    /**
     * A null argument throws here, because trim() runs without a guard. parseBoolean gives true
     * only for "true" in any letter case; everything else gives false.
     */
    public static boolean toBool(String str) {
        boolean ret = false;
        str = str.trim();

        ret = Boolean.parseBoolean(str);
        return (ret);
    }

    /**
     * Reads the string's bytes two at a time; a trailing odd character is ignored. Any non-hex
     * character counts as 0, so "1G" gives 0x10, while "A5" gives (byte)0xA5, which is -91.
     */
    public static byte[] toHexValue(String str) {
        byte[] bSrc = str.getBytes();
        byte[] bDst = new byte[bSrc.length / 2];
        for (int i = 2; i <= bSrc.length; i += 2) {
            byte high = bSrc[i - 2];
            byte low = bSrc[i - 1];
            byte value = 0;
            if ((high >= '0') && (high <= '9'))
                high = (byte) (high - '0');
            else if ((high >= 'A') && (high <= 'F'))
                high = (byte) (high - 'A' + 10);
            else if ((high >= 'a') && (high <= 'f'))
                high = (byte) (high - 'a' + 10);
            else
                high = 0;
            if ((low >= '0') && (low <= '9'))
                low = (byte) (low - '0');
            else if ((low >= 'A') && (low <= 'F'))
                low = (byte) (low - 'A' + 10);
            else if ((low >= 'a') && (low <= 'f'))
                low = (byte) (low - 'a' + 10);
            else
                low = 0;
            value = (byte) (high << 4 | low);
            bDst[(i - 2) / 2] = value;
        }
        return (bDst);
    }

    /**
     * This is the reflected CRC-16 with polynomial 0xA001 and start value 0xFFFF, also known as
     * CRC-16/MODBUS. The result always fits in 16 bits, and len 0 returns 0xFFFF. len must not
     * exceed buf.length.
     */
    public static int crc16(byte[] buf, int len) {
        int crc = 0xFFFF;
        int bit;
        for (int k = 0; k < len; k++) {
            crc = crc ^ (buf[k] & 0xFF);
            for (bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) == 1) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        return (crc);
    }
}
