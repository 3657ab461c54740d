package unnamed;

/**
 * 按 ISO box 格式写无符号整数 (即 BoxWriter)
 */
public class BufferWriter extends BoxWriter {
}
