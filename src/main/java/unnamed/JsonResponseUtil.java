package unnamed;

/**
 * 支付回包的 JSON 读取名称，读取逻辑同 JsonUtils（parse 文本为 JSONObject，失败为 null）
 */
public class JsonResponseUtil extends JsonUtils {
}
