/*
 * Inflates a gzip byte array in memory and decodes the result with the platform default charset.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipDecoder {

    static public String decompress(byte[] compressed) {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	ByteArrayInputStream in = new ByteArrayInputStream(compressed);

	try {
	    GZIPInputStream gis = new GZIPInputStream(in);
	    byte[] buffer = new byte[256];
	    int n;
	    while ((n = gis.read(buffer)) >= 0) {
		out.write(buffer, 0, n);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}

	return new String(out.toByteArray());
    }

}
