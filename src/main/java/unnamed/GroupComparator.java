package unnamed;

import java.util.Comparator;

/**
 * 按日期字符串把朋友圈分组排成新的在前
 */
public class GroupComparator implements Comparator<BlogGroup> {
    @Override
    public int compare(BlogGroup o1, BlogGroup o2) {
        return o2.getDate().compareTo(o1.getDate());
    }
}
