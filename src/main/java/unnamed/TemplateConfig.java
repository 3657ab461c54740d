package unnamed;

/**
 * 轻应用链接的参数模板，${mobileno} 换成绑定号码后加密附在链接上
 */
public class TemplateConfig {
    /**
     * The ${mobileno} placeholder must stay inside the quotes so the filled-in text remains valid
     * JSON.
     */
    public static String paramTemplate = "{\"mobileno\":\"${mobileno}\"}";

    public static String getParamTemplate() {
        return paramTemplate;
    }
}
