package unnamed;

import java.io.ByteArrayOutputStream;

public class HexUtils {

    /** 十六进制字符集 **/
    public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 将字节数组转换为十六进制的字符串
     *
     * @param bytes 需要转换的字节数组
     * @return 转换后的字符串
     */
    public static String toHexString(byte[] bytes) {
        return toGroupedHexString(bytes, 0);
    }

    /**
     * 将字节数组转换为十六进制的字符串，用“-”分割
     *
     * @param bytes 需要转换的字节数组
     * @param groupSize 每个分组的字节数
     * @return 转换后的字符串
     */
    public static String toGroupedHexString(byte[] bytes, int groupSize) {
        // Two chars per byte plus one separator between groups; with 4 bytes and groupSize 2 the
        // capacity is 8 + 1 = 9.
        char[] buffer = new char[(bytes.length << 1)
                + (groupSize > 0 && bytes.length > 0 ? (bytes.length - 1) / groupSize : 0)];

        for (int i = 0, charIndex = 0; i < bytes.length; i++) {
            // No separator before the first group, so the output fills the capacity exactly.
            if (groupSize > 0 && i % groupSize == 0 && charIndex > 0) {
                buffer[charIndex++] = '-';
            }
            buffer[charIndex++] = HEX_DIGITS[(bytes[i] & 0XF0) >>> 4];
            buffer[charIndex++] = HEX_DIGITS[bytes[i] & 0X0F];
        }
        return new String(buffer);
    }

    /**
     * Reads two hex digits per byte; an odd-length string throws from substring on the last digit.
     */
    public static byte[] hexToBytes(String hex){
        int index = 0;
        //转换为byte
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while(index < hex.length()){
            baos.write(Integer.parseInt(hex.substring(index, index+2), 16));
            index = index+2;
        }
        return baos.toByteArray();
    }
}
