package unnamed;

/**
 * 图片加载选项里的解码器 (按默认方式解码)
 */
public class BitmapDecoder {
}
