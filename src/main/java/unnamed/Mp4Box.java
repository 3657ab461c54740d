/*
 * Contract for an MP4 box: its size, its parent container, and writing it to a channel.
 */
package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface Mp4Box {
    long getSize();

    void setParent(BoxContainer parent);

    void getBox(WritableByteChannel writableByteChannel) throws IOException;
}
