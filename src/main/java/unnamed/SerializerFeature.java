package unnamed;

/**
 * 序列化选项
 */
public enum SerializerFeature {
    /** 空的列表、数组写成 "[]" 而不是 null */
    WriteNullListAsEmpty
}
