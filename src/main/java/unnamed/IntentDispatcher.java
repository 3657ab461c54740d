/*
 * Contract for handing either a push message, or an intent with error text, to a given context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public interface IntentDispatcher {
	void dispatchMessage(Context context, PushMessage message);
	void dispatchIntent(Context context, Intent intent, String errorInfo);
}
