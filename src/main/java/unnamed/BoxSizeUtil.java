package unnamed;

import com.googlecode.mp4parser.util.CastUtils;

/**
 * box 大小转 int (超出范围时报错)
 */
public class BoxSizeUtil {
    public static int toInt(long size) {
        return CastUtils.l2i(size);
    }
}
