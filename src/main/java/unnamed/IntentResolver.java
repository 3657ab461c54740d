/*
 * Turns a Context, an action id and an Intent into a DownloadItem.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface IntentResolver {
    DownloadItem resolveIntent(Context context, int actionId, Intent intent);
}
