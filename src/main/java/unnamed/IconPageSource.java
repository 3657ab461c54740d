package unnamed;

/**
 * A pager adapter that gives each page an icon and a subtitle for its indicator.
 */
public interface IconPageSource {
    /**
     * Positions run from 0 to getCount() - 1 for both the icon and the subtitle.
     */
    int getIconResource(int position);

    String getPageSubtitle(int position);

    int getCount();
}
