/*
 * Holds a file's bytes together with its name, size, timestamp and MIME type as public mutable
 * fields, each also exposed through a getter and setter.
 */
package unnamed;

/**
 * 文件信息
 */

public class FileInfo {

    public byte[] data;
    public String name;
    /**
     * Set independently of data, so nothing keeps it equal to data.length.
     */
    public int size;
    public long timestamp;
    public String mimeType;

    public int getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
