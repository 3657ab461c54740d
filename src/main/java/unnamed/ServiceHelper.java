package unnamed;

/**
 * OnconApiClient 的服务辅助对象（只作字段类型）
 */
public class ServiceHelper {
}
