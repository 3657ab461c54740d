package unnamed;

/**
 * 签名常量的基类
 */
public class BaseSignature {
}
