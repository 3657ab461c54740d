package unnamed;

import com.coremedia.iso.BoxParser;

/**
 * 按四字符类型创建 box 的解析器 (isoparser 的 BoxParser)
 */
public interface BoxIdProvider extends BoxParser {
}
