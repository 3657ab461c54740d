package unnamed;

/**
 * 处理器 (匹配器、调用器) 的共同标记
 */
public interface BaseHandler {
}
