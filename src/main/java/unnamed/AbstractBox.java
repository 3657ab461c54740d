/*
 * Serializes an ISO BMFF box. getSize adds the header to the body size. writeHeader emits the 8-
 * or 16-byte size/type header, plus a 16-byte user type for "uuid" boxes. getBox fills one buffer
 * of getSize bytes with header, then body, then optional trailer, and writes it to a channel. The
 * body comes from contentBuffer when it is set, otherwise from the subclass's writeContent and
 * getContentSize, which must agree on the byte count.
 */
package unnamed;

import com.googlecode.mp4parser.annotations.DoNotParseDetail;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.logging.Logger;

/**
 * MP4/ISO BMFF Box 的具体实现基类。
 *
 * <p>实现 {@link Mp4Box} 接口的核心逻辑，负责 Box 的序列化。
 * 子类需实现 {@link #writeContent(ByteBuffer)} 和 {@link #getContentSize()} 方法
 * 以完成特定 Box 类型的 body 内容输出。
 */
public abstract class AbstractBox implements Mp4Box {

    static {
        Logger.getLogger(AbstractBox.class.getName());
    }

    /**
     * When non-null, this is used as the finished body in place of writeContent and
     * getContentSize; getBox rewinds it and copies it up to its limit.
     */
    public ByteBuffer contentBuffer;
    /**
     * Optional bytes written after writeContent's output; getSize counts them by their limit.
     */
    public ByteBuffer trailerBuffer = null;
    public byte[] userType;
    public String type;

    public AbstractBox(String type) {
        this.type = type;
    }

    @DoNotParseDetail
    public String getType() {
        return type;
    }

    @Override
    @DoNotParseDetail
    public void setParent(BoxContainer parent) {
    }

    @DoNotParseDetail
    public byte[] getUserType() {
        return userType;
    }

    /**
     * 判断 Box 总大小是否可用 32 位表示（小于 4GB）。
     *
     * @return 小于 4GB 时返回 true
     */
    public final boolean isSmallBox() {
        long contentSize;
        if (contentBuffer == null) {
            contentSize = getContentSize() + (trailerBuffer != null ? trailerBuffer.limit() : 0) + 8;
        } else {
            contentSize = contentBuffer.limit();
        }
        // The 32-bit header form is chosen only while the total stays below 2^32 bytes, e.g.
        // 4,294,967,295 passes and 4,294,967,296 does not.
        return contentSize < (1L << 32);
    }

    @Override
    public void getBox(WritableByteChannel writableByteChannel) throws IOException {
        // The whole box is built in memory, so the buffer is sized from getSize through
        // BoxSizeUtil.toInt, and writeContent must fill exactly the body bytes that getSize
        // counted.
        ByteBuffer header = ByteBuffer.allocate(BoxSizeUtil.toInt(getSize()));
        writeHeader(header);
        if (contentBuffer == null) {
            writeContent(header);
            if (trailerBuffer != null) {
                trailerBuffer.rewind();
                while (trailerBuffer.remaining() > 0) {
                    header.put(trailerBuffer);
                }
            }
        } else {
            contentBuffer.rewind();
            header.put(contentBuffer);
        }
        // Rewind so the channel writes from the first header byte.
        header.rewind();
        writableByteChannel.write(header);
    }

    /**
     * 写入 Box 的 body 内容到字节缓冲区（由子类实现）。
     *
     * @param byteBuffer 目标字节缓冲区
     */
    public abstract void writeContent(ByteBuffer byteBuffer);

    @Override
    public long getSize() {
        long contentSize;
        if (contentBuffer == null) {
            contentSize = getContentSize();
        } else {
            contentSize = contentBuffer.limit();
        }
        // Adds 8 for the size/type header, 8 more for a 64-bit size once the body reaches
        // 0xFFFFFFF8, and 16 for a uuid user type; e.g. a 100-byte uuid body gives 100 + 8 + 16 =
        // 124.
        long size = contentSize + (contentSize >= 0xFFFFFFF8L ? 8 : 0) + 8 + ("uuid".equals(getType()) ? 16 : 0);
        size += trailerBuffer != null ? trailerBuffer.limit() : 0;
        return size;
    }

    /**
     * 写入 Box 头部（size + type + 大小扩展字段）到字节缓冲区。
     *
     * @param byteBuffer 目标字节缓冲区
     */
    public final void writeHeader(ByteBuffer byteBuffer) {
        if (isSmallBox()) {
            BoxWriter.writeUInt32(byteBuffer, getSize());
            byteBuffer.put(IsoFile.fourCC(getType()));
        } else {
            // A size field of 1 marks that the real 64-bit size follows the type.
            BoxWriter.writeUInt32(byteBuffer, 1L);
            byteBuffer.put(IsoFile.fourCC(getType()));
            BoxWriter.writeUInt64(byteBuffer, getSize());
        }

        if ("uuid".equals(getType())) {
            byteBuffer.put(getUserType());
        }
    }

    /**
     * 获取 Box body 内容的字节大小（由子类实现）。
     *
     * @return body 内容字节数
     */
    public abstract long getContentSize();
}
