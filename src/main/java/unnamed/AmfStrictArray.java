package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * AMF0 严格数组: 标记字节 + 4 字节个数 + 各元素
 */
public class AmfStrictArray implements StreamContent {
    public List<StreamContent> items = new ArrayList<StreamContent>();

    @Override
    public int getSize() {
        // 1 marker byte plus a 4-byte count. For example, two numbers give 5+9+9=23.
        int size = 5;
        for (StreamContent item : items) {
            size += item.getSize();
        }
        return size;
    }

    /** 标记字节已由调用方读走 */
    @Override
    public void readFrom(InputStream in) throws IOException {
        // The count is a signed int. Each element is read by BoxReader.readValue, including its
        // own marker.
        int count = new DataInputStream(in).readInt();
        items.clear();
        for (int i = 0; i < count; i++) {
            items.add(BoxReader.readValue(in));
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(BoxType.ARRAY.getMarker());
        new DataOutputStream(out).writeInt(items.size());
        for (StreamContent item : items) {
            item.writeTo(out);
        }
    }
}
