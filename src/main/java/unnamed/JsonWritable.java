package unnamed;

/**
 * 能写成 JSON 文本的对象
 */
public interface JsonWritable {
    String toJSONString();
}
