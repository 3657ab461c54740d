package unnamed;

import java.util.Comparator;

public class TimeComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        BlogItem a1 = (BlogItem) first;
        BlogItem a2 = (BlogItem) second;
        // Arguments are swapped so later timestamps sort first. The post time of a listed post is createTime (BlogApi).
        return a2.createTime.compareTo(a1.createTime);
    }

}
