package unnamed;

/**
 * HTTP/2 stream error codes (RFC 7540 section 7).
 */
public enum ErrorCode {
    /**
     * httpCode is the 32-bit value carried in RST_STREAM and GOAWAY frames.
     */
    NO_ERROR(0), PROTOCOL_ERROR(1), INTERNAL_ERROR(2), FLOW_CONTROL_ERROR(3), REFUSED_STREAM(7), CANCEL(8);

    public final int httpCode;

    ErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
