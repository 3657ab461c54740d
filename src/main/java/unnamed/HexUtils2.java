/*
 * Turns byte arrays into uppercase hex text, two characters per byte, with an optional '-' between
 * fixed-size groups of bytes.
 */
package unnamed;

/**
 * Hex转换类
 */
public class HexUtils2 {
	/**
	 * Hex符号
	 */
	public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 将字节数组转换成Hex字符串
	 */
	public static String toHex(byte[] bytes) {
		return toHex(bytes, 0);
	}

	/**
	 * 将字节数组转换成Hex字符串
	 * </p>
	 * 每 spaceBit 个字节插入一个分隔符 '-'
	 * </p>
	 * 0 则不插入
	 * 
	 * @return 返回带分隔符的Hex字符串
	 */
	public static String toHex(byte[] bytes, int spaceBit) {
		final int len = bytes.length;
		// Sized for the worst case and trimmed by the final String; e.g. 4 bytes with spaceBit 2
		// reserve 8 + 2 = 10 chars but fill 9 ("1A2B-3C4D").
		char[] data = new char[len * 2 + (spaceBit > 0 ? len / spaceBit : 0)];

		int j = 0;
		for (int i = 0; i < len;) {
			// j > 0 keeps a separator from leading the output.
			if (spaceBit > 0 && i % spaceBit == 0 && j > 0) {
				data[j++] = '-';
			}

			// High nibble first, then low nibble.
			data[j++] = HEX_DIGITS[((bytes[i]) & 0xf0) >>> 4];
			data[j++] = HEX_DIGITS[bytes[i] & 0xf];
			i++;
		}

		return new String(data, 0, j);
	}
}
