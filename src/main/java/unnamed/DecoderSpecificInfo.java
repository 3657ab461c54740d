package unnamed;

/**
 * 解码器专用信息描述符（DecoderSpecificInfo）
 */
public class DecoderSpecificInfo extends BaseDescriptor {
}
