package unnamed;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * 录屏编码线程：把 MediaProjection 的画面编成 H.264，每帧包成 RTMP 视频包（类型 9）交给回调
 */
public class ScreenEncoder extends Thread {
    /**
     * RTMP message type 9 marks video data.
     */
    private static final int RTMP_VIDEO = 9;
    private final ItemActionListener callback;
    /**
     * Volatile because changeSize writes the size from another thread while encode reads it.
     */
    private volatile int width;
    private volatile int height;
    private final int bitrate;
    private final int dpi;
    private final MediaProjection projection;
    private volatile boolean quit = false;
    private volatile boolean resize = false;
    private volatile boolean recording = false;
    private long startTime;

    public ScreenEncoder(ItemActionListener callback, int width, int height, int bitrate, int dpi,
                         MediaProjection projection) {
        super("screen-encoder");
        this.callback = callback;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.dpi = dpi;
        this.projection = projection;
    }

    public boolean isRecording() {
        return recording;
    }

    public void quit() {
        quit = true;
    }

    /** 屏幕方向改变：按新尺寸重建编码器，并告诉监听者 */
    public void changeSize(OrientationListener listener, int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
        resize = true;
        if (listener != null) {
            listener.onSizeChanged(newWidth, newHeight);
        }
    }

    @Override
    public void run() {
        // Timestamps count from thread start and do not restart when the codec is rebuilt.
        startTime = System.currentTimeMillis();
        while (!quit) {
            // Cleared before encode reads the size. A change arriving during setup leaves the flag
            // set, drain returns at once, and the codec is rebuilt again.
            resize = false;
            encode();
        }
    }

    private void encode() {
        MediaCodec codec = null;
        VirtualDisplay display = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            // 15 fps with a key frame every 2 s, so about one key frame per 30 frames.
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            codec = MediaCodec.createEncoderByType("video/avc");
            // MediaCodec requires this order: configure, then createInputSurface, then start.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface surface = codec.createInputSurface();
            codec.start();
            // The virtual display draws the screen into the encoder's input surface at the current
            // size and dpi.
            display = projection.createVirtualDisplay("screen-encoder", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            recording = true;
            drain(codec);
        } catch (Exception e) {
            com.ralreno.core.util.Log.e("ScreenEncoder", "encode failed", e);
            // Any failure stops the thread for good; there is no retry.
            quit = true;
        } finally {
            // The display is released before the codec, so nothing keeps drawing into a stopped
            // surface.
            recording = false;
            if (display != null) {
                display.release();
            }
            if (codec != null) {
                codec.stop();
                codec.release();
            }
        }
    }

    private void drain(MediaCodec codec) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!quit && !resize) {
            // The timeout is 10 ms, so quit and resize are checked at least that often. Other
            // negative indices just loop.
            int index = codec.dequeueOutputBuffer(info, 10000);
            // For AVC, csd-0 is the SPS and csd-1 the PPS. They go out as a non-droppable sequence
            // header before any frame of this codec.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = codec.getOutputFormat();
                send(sequenceHeader(nal(format.getByteBuffer("csd-0")), nal(format.getByteBuffer("csd-1"))), false);
            } else if (index >= 0) {
                // Config buffers are skipped because the header already came from the output
                // format. Empty buffers are skipped too.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    // Limits the shared buffer to this frame's bytes.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    byte[] data = new byte[info.size];
                    buffer.get(data);
                    boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    // Only non-key frames are droppable; key frames and headers must reach the far
                    // end.
                    send(frame(data, key), !key);
                }
                // Every dequeued buffer is released, skipped ones too, or the codec runs out of
                // output buffers.
                codec.releaseOutputBuffer(index, false);
            }
        }
    }

    private void send(byte[] packet, boolean droppable) {
        ListItem item = new ListItem();
        item.a = droppable;
        // Milliseconds since start are cast to int, which covers about 24.8 days.
        item.b = (int) (System.currentTimeMillis() - startTime);
        item.c = packet;
        item.d = packet.length;
        item.e = RTMP_VIDEO;
        callback.onItemAction(item, RTMP_VIDEO);
    }

    /** 去掉 "00 00 00 01" 起始码 */
    private static byte[] nal(ByteBuffer csd) {
        byte[] data = new byte[csd.remaining()];
        csd.get(data);
        // 00 00 01 67 … skips 3 bytes; 00 00 00 01 67 … skips 4. The data must begin with a start
        // code.
        int skip = data.length > 4 && data[2] == 1 ? 3 : 4;
        byte[] out = new byte[data.length - skip];
        System.arraycopy(data, skip, out, 0, out.length);
        return out;
    }

    /** FLV 的 AVC 序列头（AVCDecoderConfigurationRecord） */
    private static byte[] sequenceHeader(byte[] sps, byte[] pps) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0x17 is frame type 1 (key) plus codec id 7 (AVC).
        out.write(0x17);
        // AVC packet type 0 means sequence header; the next three zero bytes are composition time.
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
        // configurationVersion is 1.
        out.write(1);
        // Profile, compatibility and level come from SPS bytes 1 to 3; byte 0 is the NAL header.
        out.write(sps[1]);
        out.write(sps[2]);
        out.write(sps[3]);
        // The low 2 bits, 3, mean 4-byte NAL lengths, which must match writeLength(…, 4) in
        // frame().
        out.write(0xFF);
        // The low 5 bits give one SPS.
        out.write(0xE1);
        writeLength(out, sps.length, 2);
        out.write(sps, 0, sps.length);
        // One PPS follows.
        out.write(1);
        writeLength(out, pps.length, 2);
        out.write(pps, 0, pps.length);
        return out.toByteArray();
    }

    /** FLV 的 AVC 帧：起始码分隔的 NAL 改为 4 字节长度前缀 */
    private static byte[] frame(byte[] annexB, boolean key) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 0x17 marks a key frame, 0x27 an inter frame, both AVC.
        out.write(key ? 0x17 : 0x27);
        // Packet type 1 means NAL units; composition time 0 follows.
        out.write(1);
        out.write(0);
        out.write(0);
        out.write(0);
        java.util.List<int[]> nals = new java.util.ArrayList<int[]>();
        // Bytes 00 00 00 01 65 AA 00 00 01 41 BB give NALs "65 AA" and "41 BB", each written after
        // 00 00 00 02. Bytes before the first start code are dropped.
        for (int i = 0; i + 3 <= annexB.length; i++) {
            if (annexB[i] == 0 && annexB[i + 1] == 0 && annexB[i + 2] == 1) {
                if (!nals.isEmpty()) {
                    // A zero just before a 3-byte code belongs to a 4-byte code, so it is trimmed
                    // from the previous NAL.
                    nals.get(nals.size() - 1)[1] = i > 0 && annexB[i - 1] == 0 ? i - 1 : i;
                }
                // Each NAL runs to the end until the next start code closes it.
                nals.add(new int[]{i + 3, annexB.length});
                // Steps past the start code; the loop's i++ adds the third byte.
                i += 2;
            }
        }
        for (int[] nal : nals) {
            writeLength(out, nal[1] - nal[0], 4);
            out.write(annexB, nal[0], nal[1] - nal[0]);
        }
        return out.toByteArray();
    }

    /**
     * Big-endian: 300 in 2 bytes is 01 2C. Higher bits beyond the given byte count are dropped.
     */
    private static void writeLength(ByteArrayOutputStream out, int length, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((length >> (8 * i)) & 0xFF);
        }
    }
}
