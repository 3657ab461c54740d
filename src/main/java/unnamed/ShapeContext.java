package unnamed;

/**
 * 图形所在的画板
 */
public interface ShapeContext {
    /** 画板上一个单位长度（像素） */
    float getUnitSize();
}
