package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads integers stored least significant byte first.
 */
public class LittleEndian {

    public static int readIntLE(DataInput in, byte[] workArea) throws DataException {
        try {
            in.readFully(workArea, 0, 4);
        } catch (IOException e) {
            throw new DataException(e);
        }
        // Bytes 01 02 03 04 read as 0x04030201. A set high bit in the fourth byte gives a negative
        // int. A short read becomes a DataException.
        return ((workArea[0] & 0xFF) + ((workArea[1] & 0xFF) << 8)
                + ((workArea[2] & 0xFF) << 16) + ((workArea[3] & 0xFF) << 24));
    }

    public static int getUShortLE(byte[] buf, int offset) {
        int b0 = (int)buf[offset + 0] & 0xff;
        int b1 = (int)buf[offset + 1] & 0xff;
        // The result lies in 0..65535; bytes 0x34 0x12 give 0x1234.
        return (b1 << 8) | b0;
    }


    public static final short getShortLE(byte[] buf, int offset) {
        // Intermediates shorts are required due to shifts
        short b0 = 0;
        b0 = (short)(b0 | (buf[offset + 1] & 0xff));
        b0 <<= 8;
        return (short)(b0 | (buf[offset + 0] & 0xff));
    }

    /**
     * buf[offset + 7] becomes the most significant byte. Needs eight bytes from offset.
     */
    public static long getLongLE(byte[] buf, int offset) {
        // Intermediates longs are required due to shifts
        long b0 = 0L;
        b0 |= (buf[offset + 7] & 0xff); b0 <<= 8;
        b0 |= (buf[offset + 6] & 0xff); b0 <<= 8;
        b0 |= (buf[offset + 5] & 0xff); b0 <<= 8;
        b0 |= (buf[offset + 4] & 0xff); b0 <<= 8;
        b0 |= (buf[offset + 3] & 0xff); b0 <<= 8;
        b0 |= (buf[offset + 2] & 0xff); b0 <<= 8;
        b0 |= (buf[offset + 1] & 0xff); b0 <<= 8;
        b0 |= (buf[offset] & 0xff);
        return b0;
    }

    /**
     * Get an IntegerField from an array of bytes in Intel format.
     *
     * @param source the bytes to get the field from
     * @param offset the offset into the byte array
     *
     * @return the integer value
     *
     */

    public static int getIntLE(byte[] source, int offset) {

        int offset2 = offset + 1;
        int value = (source[offset] & 0xff);
        int offset3 = offset2 + 1;
        int byte1 = (source[offset2] & 0xff);
        int offset4 = offset3 + 1;
        int byte2 = (source[offset3] & 0xff);
        // Same byte layout as readIntLE. Needs four bytes from offset.
        return ((source[offset4] & 0xff) << 8 | byte2) << 16
                | (byte1 << 8 | value);
    }
}
