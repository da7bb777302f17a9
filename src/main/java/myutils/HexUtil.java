/*
 * Converts between byte arrays and lowercase hex strings, using two hex characters per byte.
 */
package myutils;

public class HexUtil {

    /**
     * 字节数组转16进制字符串
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String encode(byte[] bytes) {
        String str = "";
        String tempStr = "";

        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF turns negative bytes into 0–255, so (byte)0xd2 gives "d2" and not
            // "ffffffd2".
            tempStr = Integer.toHexString(bytes[n] & 0xFF);

            // Single-digit values are padded, so 0x05 becomes "05" and every byte gives exactly
            // two characters.
            str = (tempStr.length() == 1) ? str + "0" + tempStr
                    : str + tempStr;
        }

        return str.trim();
    }

    //十六进制字符串转字节数组
    public static byte[] decode(String hex) {
        int m = 0, n = 0;
        // A trailing odd character is dropped: "0aff1" decodes to {0x0a, (byte)0xff}. A non-hex
        // pair makes Integer.decode throw NumberFormatException.
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            m = i * 2 + 1;
            n = m + 1;
            int intVal = Integer.decode("0x" + hex.substring(i * 2, m) + hex.substring(m, n));
            ret[i] = (byte) intVal;
        }
        return ret;
    }
}
