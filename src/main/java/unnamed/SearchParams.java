package unnamed;

/**
 * 按类型搜索站点的条件
 */
public class SearchParams {
    public String typeId;
    public int size;
    public String searchContent;
    public String lastContentId;
    public int currPage;
}
