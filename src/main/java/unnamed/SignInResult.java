package unnamed;

/**
 * 考勤签到的应答
 */
public class SignInResult {
    /**
     * Every field is a string as received, flags included.
     */
    public String signTime;
    public String code;
    public String officeLoc;
    public String isLocValid;
    public String planSignTime;
}
