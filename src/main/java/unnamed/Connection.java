package unnamed;

/**
 * 拦截器链当前使用的连接
 */
public interface Connection {
}
