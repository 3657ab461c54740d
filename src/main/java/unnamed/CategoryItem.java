package unnamed;

/**
 * 分类下的一项
 */
public class CategoryItem {
    public String name;
}
