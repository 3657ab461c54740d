package unnamed;

/**
 * 图形的画笔属性
 */
public class ShapeAttributes {
}
