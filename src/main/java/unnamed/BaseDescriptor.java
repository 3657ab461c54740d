package unnamed;

/**
 * MPEG-4 (ISO 14496-1) 描述符的基类
 */
public class BaseDescriptor {
}
