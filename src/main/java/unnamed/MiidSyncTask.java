/*
 * Builds one sync request for the MIID action, filled with the provider's local dtime, this app's
 * package name and a "miid" header. It then hands the request to RequestDispatcher with
 * Notification delivery. The priority of 10 is what TaskRunner receives for ordering this task.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class MiidSyncTask extends TaskRunner.Task {

    public Context context;

    public MiidSyncTask(Context context){
        this.context = context;
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void run() {
        SyncRequest request = new SyncRequest(ServerConfig.get(), false);
        MiidProvider provider = MiidProvider.getInstance(context);
        request.setAction(SyncAction.SyncMIID.value);
        String localDtimeStr = provider.getLocalDtime();
        request.setLocalDtime(localDtimeStr);
        String woankHeader = context.getPackageName();
        request.setPackageName(woankHeader);
        HashMap<String, String> headers = new HashMap<String, String>();
        MapUtils.put(headers, "miid", MiidManager.getInstance(context).getMiid());
        // This assignment replaces any header map the request already held.
        request.headers = headers;
        RequestDispatcher.getInstance(context).send(request, DeliveryType.Notification, true, null);
    }

}
