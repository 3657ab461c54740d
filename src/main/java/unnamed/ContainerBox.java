package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通容器 box: 内容就是依次写出的子 box
 */
public class ContainerBox extends AbstractBox implements BoxContainer {
    public final List<Mp4Box> boxes = new ArrayList<Mp4Box>();

    public ContainerBox(String type) {
        super(type);
    }

    @Override
    public List<Mp4Box> getBoxes() {
        return boxes;
    }

    @Override
    public long getContentSize() {
        // Sums each child's full size, so it must match what writeContent actually writes.
        long size = 0;
        for (Mp4Box box : boxes) {
            size += box.getSize();
        }
        return size;
    }

    @Override
    public void writeContent(ByteBuffer byteBuffer) {
        ByteBufferChannel channel = new ByteBufferChannel(byteBuffer);
        for (Mp4Box box : boxes) {
            try {
                box.getBox(channel);
            } catch (IOException e) {
                // IOException is wrapped because writeContent cannot declare it; children are
                // written in list order.
                throw new RuntimeException(e);
            }
        }
    }
}
