/*
 * Serializable contract for list item views: createView builds a new view of type T, and bindView
 * fills that view from a data object.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ItemViewFactory<T extends View> extends Serializable {

    T createView(Context context);

    void bindView(Context context, Object o, T t);

}
