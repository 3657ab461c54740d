package unnamed;

/**
 * 图形所在的画板
 */
public interface ShapeContext {
}
