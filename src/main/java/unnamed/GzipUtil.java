/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, copying through a 4096-byte
 * buffer. Every stream is closed in a finally block, and errors from close are ignored. Each call
 * builds its own streams, so the two methods share no state.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtil {

	/**
	 * 使用gzip进行压缩
	 * @throws IOException 
	 */
	public static byte[] compress(byte[] input) throws IOException {
	    ByteArrayInputStream in = null;
	    ByteArrayOutputStream out = null;
	    GZIPOutputStream gzip = null;
	    byte[] inbyte, outbyte;

        try {
            in = new ByteArrayInputStream(input);
            out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);

            inbyte = new byte[4096];
            int pos;
            // Empty input writes no data but still yields a GZIP header and trailer.
            while((pos = in.read(inbyte)) != -1){
                gzip.write(inbyte, 0, pos);
            }

            gzip.flush();
            // finish() writes the GZIP trailer; calling toByteArray() before it would return an
            // incomplete stream.
            gzip.finish();

            outbyte = out.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }

            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ex) {
                }
            }
        }

        return outbyte;
	}
	
	
	/**
	 * 使用gzip进行解压缩
	 * @throws IOException 
	 */
	public static byte[] decompress(byte[] input) throws IOException {

		ByteArrayInputStream in = null;
		GZIPInputStream gzip = null;
		ByteArrayOutputStream out = null;
		byte[] inbyte;
		byte[] outbyte;

		try {
			in = new ByteArrayInputStream(input);
			// The constructor reads the GZIP header at once, so input that is not GZIP data fails
			// here with an IOException.
			gzip = new GZIPInputStream(in);

			// 每次解压缩4096个byte，所以要循环解压缩
			inbyte = new byte[4096];
			int pos = 0;
			out = new ByteArrayOutputStream();

			while (true) {
				pos = gzip.read(inbyte, 0, 4096);
				// read returns -1 at the end of the data; any other count is appended as it is.
				if (pos == -1) {
					break;
				}
				out.write(inbyte, 0, pos);
			}

			out.flush();

			outbyte = out.toByteArray();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}

			if (gzip != null) {
				try {
					gzip.close();
				} catch (Exception e) {
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return outbyte;
	}

}
