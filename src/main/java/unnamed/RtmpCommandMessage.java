/*
 * Models an RTMP command message in AMF0. It reads and writes the command name and transaction ID,
 * then hands the rest of the payload to child values through the BoxContainer2 parent. Outgoing
 * messages are built with the COMMAND_AMF0 message type.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RtmpCommandMessage extends BoxContainer2 {
    public String command;
    public int transactionId;

    public RtmpCommandMessage(BoxHeader header) {
        super(header);
    }

    @Override
    public void readPayload(InputStream inputStream) throws IOException {
        command = Amf0Codec.readString(inputStream, false);
        transactionId = (int)Amf0Number.readNumber(inputStream);
        // The offset counts the bytes already read: the command string's AMF0 size plus 9 for the
        // number, which is a 1-byte type marker followed by an 8-byte double.
        parseChildren(inputStream, Amf0Codec.sizeOf(command, false) + 9);
    }

    public String getCommand() {
        return command;
    }

    public int getTransactionId() {
        return transactionId;
    }

    @Override
    public String toString() {
        return "RTMP Command (command: " + command + ", transaction ID: " + transactionId + ")";
    }

    public RtmpCommandMessage(String command, int transactionId, MessageBucket bucket) {
        // A full type 0 header is used unless the bucket says an earlier COMMAND_AMF0 header can
        // be reused, in which case the shorter type 1 header is chosen.
        super(new BoxHeader(bucket.canReuseHeader(BoxHeader.MessageType.COMMAND_AMF0) ? BoxHeader.ChunkType.TYPE_1_RELATIVE_LARGE : BoxHeader.ChunkType.TYPE_0_FULL, 3, BoxHeader.MessageType.COMMAND_AMF0));
        this.command = command;
        this.transactionId = transactionId;
    }

    public RtmpCommandMessage(String command, int transactionId) {
        super(new BoxHeader(BoxHeader.ChunkType.TYPE_0_FULL, 3, BoxHeader.MessageType.COMMAND_AMF0));

        this.command = command;
        this.transactionId = transactionId;
    }

    @Override
    public void writePayload(OutputStream outputStream) throws IOException {
        Amf0Codec.writeString(outputStream, command, false);
        Amf0Number.writeNumber(outputStream, transactionId);

        writeChildren(outputStream);
    }

    @Override
    public byte[] getPayload() {
        return null;
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
