package unnamed;

/**
 * 可搜索的成员条目: 号码、名称和小写的搜索键
 */
public class ConfEntry {
    public String mobile;
    public String name;
    /**
     * Holds a lowercased key, so search input should be lowercased before matching.
     */
    public String searchKey;
}
