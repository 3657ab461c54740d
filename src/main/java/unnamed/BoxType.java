package unnamed;

/**
 * AMF0 数据类型及其标记字节
 */
public enum BoxType {
    NUMBER(0x00), BOOLEAN(0x01), STRING(0x02), OBJECT(0x03), NULL(0x05), UNDEFINED(0x06), MAP(0x08),
    ARRAY(0x0A), UNKNOWN(-1);

    private final byte marker;

    BoxType(int marker) {
        this.marker = (byte) marker;
    }

    public byte getMarker() {
        return marker;
    }

    public byte getValue() {
        return marker;
    }

    public byte getCode() {
        return marker;
    }

    public static BoxType fromByte(byte marker) {
        for (BoxType type : values()) {
            if (type.marker == marker && type != UNKNOWN) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
