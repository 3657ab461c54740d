/*
 * Base class for filling a ListView from a bean. fillList filters out unusable input and hands the
 * rest to the subclass's fillView, and the inflater built from the activity is available to
 * subclasses.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ListView;

import java.util.List;

public abstract class ListFiller<T> {
	public LayoutInflater inflater;
	public ListFiller(Activity activity){
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * Fills the list unless the bean is null or an empty list.
	 */
	@SuppressWarnings("unchecked")
	public boolean fillList(T bean, ListView rcvLsv) {
		if (bean == null) {
			return false;
		} else {
			// Only List beans are checked for emptiness; any other type, even an empty collection
			// or array, goes to fillView.
			if (bean instanceof List && ((List) bean).size() == 0) {
				return false;
			} else {
				fillView(bean, rcvLsv);
				return true;
			}
		}

	}

	/**
	 * Called only with a non-null bean, and only after fillList's empty-list check.
	 */
	public abstract void fillView(T bean, ListView rcvLsv);
}
