package unnamed;

import android.content.Context;

/**
 * The push id store under the name the sync task uses.
 */
public class MiidManager extends PushIdStore {

    /**
     * Adds nothing to PushIdStore.
     */
    public MiidManager(Context context) {
        super(context);
    }
}
