package unnamed;

import java.util.ArrayList;

/**
 * 按日期分组的朋友圈动态
 */
public class BlogGroup {
    private String key;
    private String date;
    private String time;
    private ArrayList<BlogItem> items;

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** 组内第一条动态的时间 */
    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<BlogItem> getItems() {
        return items;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setItems(ArrayList<BlogItem> items) {
        this.items = items;
    }
}
