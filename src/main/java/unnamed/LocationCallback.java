package unnamed;

import android.os.RemoteException;

import com.ralreno.cwt.CwtLocationData;

import org.json.JSONObject;

/**
 * 定位结果回调：车务通定位服务的统计数据，网页定位选点的结果
 */
public interface LocationCallback {

    /**
     * Declares RemoteException, the Android binder failure, so callers have to handle it.
     */
    void locationChanged(CwtLocationData data) throws RemoteException;

    void onLocationJsResult(JSONObject result);
}
