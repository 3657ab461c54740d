/*
 * Loads and saves DataItem lists per DataKey; EMPTY is a no-op store that ignores saves and always
 * loads an empty list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface ItemStore {
   ItemStore EMPTY = new ItemStore() {
      @Override
      public List<DataItem> loadItems(DataKey key) {
         return Collections.emptyList();
      }

      @Override
      public void saveItems(DataKey key, List<DataItem> items) {
      }
   };

   List<DataItem> loadItems(DataKey key);

   void saveItems(DataKey key, List<DataItem> items);
}
