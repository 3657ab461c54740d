package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralreno.cwt.CwtLocationData;

/**
 * 用车定位服务推给界面的统计数据
 */
public interface ICwtLocationCallback extends IInterface {

    /**
     * This is the only event: statistics arrive as one CwtLocationData per change.
     */
    void onLocationChanged(CwtLocationData locationData) throws RemoteException;

    /**
     * The stub is its own binder, so asBinder hands back this object.
     */
    abstract class Stub extends Binder implements ICwtLocationCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
