package unnamed;

/**
 * 请求参数：名称与值
 */
public class RequestParam {

    public String name;
    public String value;

    /**
     * Either value may be null; nothing is checked or encoded here.
     */
    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
