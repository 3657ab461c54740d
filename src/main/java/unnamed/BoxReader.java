/*
 * Reads one typed AMF value: the first byte is mapped through BoxType.fromByte to a value class,
 * and that instance reads its own body from the remaining stream. NULL and UNDEFINED return at
 * once without reading further bytes; any other unhandled type throws IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
* Reads values from stream.
*/
public class BoxReader {
	 /**
   * Read an AMF encoded value from InputStream.
   */
	
	public static StreamContent readValue(InputStream in) throws IOException {
		StreamContent stream = null;

		BoxType box = BoxType.fromByte((byte) in.read());
		switch (box) {
		case NUMBER:
			stream = new Amf0Number();
			break;
		case BOOLEAN:
			stream = new BooleanSerializer();
			break;
		case STRING:
			stream = new Amf0Codec();
			break;
		case OBJECT:
			stream = new BinaryObject();
			break;
		case NULL:
			return new PaddingBox();
		case UNDEFINED:
			return new AmfUndefined();
		case MAP:
			stream = new MapEntryBox();
			break;
		case ARRAY:
			stream = new AmfStrictArray();
			break;
		default:
			throw new IOException("Unknown/unimplemented AMF data type: " + box);
		}
		// Every value class handles its own length and encoding, so the stream is left just past
		// this value.
		stream.readFrom(in);
		return stream;
	}
}
