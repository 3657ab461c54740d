package unnamed;

/**
 * 解码器专用信息描述符（DecoderSpecificInfo）
 */
public class nb1 extends kb1 {
}
