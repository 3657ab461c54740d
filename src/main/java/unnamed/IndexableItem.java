package unnamed;

/**
 * One row of an indexed list as the index bar sees it: its index title, subtitle, sort index and
 * type (1 a titled header group, 2 a typed group).
 */
public class IndexableItem {
    public String title;
    public String subTitle;
    public int sortIndex;
    /**
     * Only the values 1 and 2 have a meaning given in this class's description.
     */
    public int type;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getType() {
        return type;
    }
}
