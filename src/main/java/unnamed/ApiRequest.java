package unnamed;

/**
 * 红包记录查询条件
 */
public class ApiRequest {
    /**
     * All fields are plain strings, paging and times included. Unset ones stay null.
     */
    public String platCode;
    public String enterCode;
    public String couponSender;
    public String couponStatus;
    public String recordType;
    public String slicePage;
    public String startTime;
    public String endTime;
    public String toType;
    public String toId;
}
