package unnamed;

/**
 * 随皮肤变化的控件
 */
public interface SkinView {
}
