package unnamed;

/**
 * 滚轮选择器的数据
 */
public interface WheelAdapter {
    int getItemsCount();

    /**
     * Index runs from 0 to getItemsCount() - 1.
     */
    String getItem(int index);

    int getMaximumLength();
}
