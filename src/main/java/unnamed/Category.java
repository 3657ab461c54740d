/*
 * Holds a named category with descriptive strings and a synchronized list of items, with lookup of
 * an item by name and equality based on the name alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Category {
    public String name;
    public String label;
    public String path;
    public String summary;
    public List<CategoryItem> items = Collections.synchronizedList(new ArrayList<CategoryItem>());


    public CategoryItem findItem(String name) {
        for (CategoryItem it : items) {
            // name must be non-null; if several items share a name, the first one in list order is
            // returned.
            if (name.equals(it.name)) {
                return it;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (Category.class == o.getClass()) {
            Category other = (Category)o;
            // A category with a null name is never equal to anything, not even itself.
            if (this.name != null && other.name != null) {
                return this.name.equals(other.name);
            }
        }
        return false;
    }
}
