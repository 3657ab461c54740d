package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class GzipUtilTest {

    @Test
    public void compressedBytesComeBackWhole() throws Exception {
        byte[] text = new byte[10000];
        Arrays.fill(text, (byte) 'a');
        byte[] packed = GzipUtil.compress(text);
        assertNotEquals(text.length, packed.length);
        assertArrayEquals(text, GzipUtil.decompress(packed));
        byte[] small = "你好".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(small, GzipUtil.decompress(GzipUtil.compress(small)));
    }
}
