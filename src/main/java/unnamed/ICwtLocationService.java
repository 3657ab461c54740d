package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.ralreno.cwt.CwtLocationData;

import org.json.JSONObject;

/**
 * 界面一侧看到的用车定位服务：注册/注销统计数据回调。服务在本进程内，其绑定对象是 RemoteLocationService
 */
public interface ICwtLocationService {

    void registerCallback(ICwtLocationCallback callback) throws RemoteException;

    void unregisterCallback() throws RemoteException;

    class Stub {
        public static ICwtLocationService asInterface(IBinder binder) {
            // This cast only holds when the binder is the in-process RemoteLocationService. Any
            // other IBinder throws ClassCastException here.
            final RemoteLocationService remote = (RemoteLocationService) binder;
            return new ICwtLocationService() {
                @Override
                public void registerCallback(final ICwtLocationCallback callback) throws RemoteException {
                    // Each call wraps the callback in a new listener. The listener only forwards
                    // location changes.
                    remote.registerListener(new LocationCallback() {
                        @Override
                        public void locationChanged(CwtLocationData data) throws RemoteException {
                            callback.onLocationChanged(data);
                        }

                        @Override
                        public void onLocationJsResult(JSONObject result) {
                        }
                    });
                }

                @Override
                public void unregisterCallback() throws RemoteException {
                    // No callback is passed, so RemoteLocationService decides which listener goes.
                    remote.unregisterListener();
                }
            };
        }
    }
}
