/*
 * Sends an intent as a broadcast to every receiver that resolves it, one explicit copy per
 * receiver's package. sendBadge first tries, on Android O and later, a copy carrying a fixed
 * badge-count action. It falls back to the caller's intent unchanged only if no receiver resolves
 * that copy. broadcastToReceivers throws SdkException when nothing resolves.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.Collections;
import java.util.List;

public class BadgeUtil {
    /**
     * 得到接收器
     * @param context 应用程序的上下文
     * @param intent 要传递的消息
     * @return 返回一个列表
     */
    public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        // A null result is normalised to an empty list, so callers can test its size without a
        // null check.
        List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (list == null) {
            list = Collections.emptyList();
        }

        return list;
    }

    public static void sendBadge(Context context, Intent reset)
            throws SdkException
    {
        boolean ok = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Copied so the caller's intent keeps its own action for the fallback below.
            Intent intent = new Intent(reset);
            intent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");

            try {
                broadcastToReceivers(context, intent);
                ok = true;
            }
            catch (SdkException ignore) {
            }
        }

        // ok stays false below O or when the alternate action found no receivers; the fallback's
        // SdkException then reaches the caller.
        if (ok) {
            return;
        }

        broadcastToReceivers(context, reset);
    }

    /**
     *通过广播进行传输
     * @param context 应用程序的上下文
     * @param reset 需要传递的消息
     */
    public static void broadcastToReceivers(Context context, Intent reset)
            throws SdkException
    {
        List<ResolveInfo> receivers = queryReceivers(context, reset);

        if (receivers.size() == 0) {
            throw new SdkException("unable to resolve intent: " + reset.toString());
        }
        else {
            for (ResolveInfo receiver : receivers) {
                Intent broadcast = new Intent(reset);

                if (receiver != null) {
                    // Setting the package makes the broadcast explicit; two matching receivers in
                    // one package each trigger their own send.
                    broadcast.setPackage(receiver.activityInfo.packageName);
                    context.sendBroadcast(broadcast);
                }
            }
        }
    }
}
