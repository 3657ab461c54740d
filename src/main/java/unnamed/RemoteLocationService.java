package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 定位服务的绑定接口
 */
public interface RemoteLocationService extends IInterface {

    void registerListener(LocationCallback listener) throws RemoteException;

    void unregisterListener() throws RemoteException;

    void ping() throws RemoteException;

    /**
     * Stub is its own binder, so asBinder returns this; subclasses supply the three calls.
     */
    abstract class Stub extends Binder implements RemoteLocationService {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
