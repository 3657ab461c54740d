/*
 * Collects items from an Intent by asking every resolver registered with HandlerManager to resolve
 * it, keeping only the non-null results.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MessageParser implements IntentResolver {
    public MessageParser() {
    }

    public static List<DownloadItem> getMessagesByIntent(Context context, Intent intent) {
        if(intent == null) {
            // A null intent yields null, not an empty list.
            return null;
        } else {
            // This default is used when the "type" extra is missing, fails ValueUtils.decode or is
            // not an integer. The error is logged and resolution continues.
            int type = 4096;

            try {
                String typeExtra = intent.getStringExtra("type");
                type = Integer.parseInt(ValueUtils.decode(typeExtra));
            } catch (Exception e) {
                LogUtils.error("MessageParser--getMessageByIntent--Exception:" + e.getMessage());
            }

            LogUtils.debug("MessageParser--getMessageByIntent--type:" + type);
            List<DownloadItem> messages = new ArrayList<>();

            IntentResolver resolver;
            DownloadItem item;
            for (Iterator iterator = HandlerManager.getInstance().getResolvers().iterator(); iterator.hasNext(); ) {
                resolver = (IntentResolver)iterator.next();
                if (resolver != null) {
                    item = resolver.resolveIntent(context, type, intent);
                    if (item != null) {
                        messages.add(item);
                    }
                }
            }

            // The list is empty when no resolver returned an item.
            return messages;
        }
    }
}
