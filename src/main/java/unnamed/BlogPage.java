package unnamed;

import java.util.List;

/**
 * 一页朋友圈数据: 动态或动态分组
 */
public class BlogPage {
    /**
     * Elements may be BlogItem or BlogGroup, so callers must check the type before casting.
     */
    private List<?> items;

    public List<?> getItems() {
        return items;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }
}
