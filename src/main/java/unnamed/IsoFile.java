package unnamed;

import com.coremedia.iso.boxes.Box;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.annotations.DoNotParseDetail;
import com.googlecode.mp4parser.util.Logger;

import java.io.Closeable;
import java.io.IOException;

/**
 * Represents a whole ISO 14496-12 file. It just contains a list of {@link Box}es.
 */
@DoNotParseDetail
public class IsoFile extends BasicContainer implements Closeable {

    static {
        Logger.getLogger(IsoFile.class);
    }

    /**
     * Creates an IsoFile from the given data source.
     *
     * @param movie the source to read the boxes from.
     * @throws java.io.IOException in case of I/O errors
     */
    public IsoFile(DataSource movie) throws IOException {
        this(movie, new DefaultBoxIdProvider());
    }

    /**
     * Returns the 4 cc byte array containing the ASCII codes for the supplied string.
     *
     * @param fourcc 4 character string representation of a boxtype
     * @return byte array representation of the boxtype
     */
    public static byte[] fourCC(String fourcc) {
        // Always four bytes: shorter input leaves trailing zero bytes, longer input is cut after
        // four, and null gives all zeros.
        byte[] fourCC = new byte[4];
        if (fourcc != null) {
            for (int i = 0; i < Math.min(4, fourcc.length()); i++) {
                // Each char is narrowed to its low byte, so only ASCII boxtypes map one to one.
                fourCC[i] = (byte) fourcc.charAt(i);

            }
        }
        return fourCC;
    }

    @Override
    public void close() throws IOException {
        // Closing the file closes the supplied data source as well.
        dataSource.close();
    }

    @Override
    public String toString() {
        return "model(" + dataSource.toString() + ")";
    }

    public IsoFile(DataSource movie, BoxIdProvider boxIdProvider) throws IOException {
        // The whole source, from offset zero to movie.size(), becomes the container's range of
        // boxes.
        initContainer(movie, movie.size(), boxIdProvider);

    }

    public MovieBox getMovieBox() {
        // Returns the first MovieBox found at the top level, or null when the file holds none.
        for (Box box : getBoxes()) {
            if (box instanceof MovieBox) {
                return (MovieBox) box;
            }
        }
        return null;
    }

}
