/*
 * Creates each item view as a new ImageView in the given context.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageViewFactory implements ItemViewFactory<ImageView> {

    @Override
    public ImageView createView(Context ctx) {
        return new ImageView(ctx);
    }

}
