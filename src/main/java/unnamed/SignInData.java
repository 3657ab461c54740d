package unnamed;

/**
 * 考勤签到的请求数据
 */
public class SignInData {
    /**
     * Every value is a string, including the coordinates and the time.
     */
    public String corpId;
    public String notesId;
    public String notesIdNoSecurity;
    public String time;
    public String signFlag;
    public String longitude;
    public String latitude;
    public String ip;
    public String imei;
    public String appMac;
}
