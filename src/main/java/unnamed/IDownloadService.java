package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.galdetec.download.services.DownloadData;

/**
 * 下载服务的绑定接口
 */
public interface IDownloadService extends IInterface {

    /**
     * Pause, resume and cancel pick out a task by its content URL string.
     */
    void pauseTask(String contentUrl) throws RemoteException;

    void resumeTask(String contentUrl) throws RemoteException;

    void cancelTask(String contentUrl) throws RemoteException;

    /**
     * A new task is described by a DownloadData, not by a URL alone.
     */
    void addTask(DownloadData appInfo) throws RemoteException;

    void startManage() throws RemoteException;

    /**
     * The stub is its own binder; asBinder returns this.
     */
    abstract class Stub extends Binder implements IDownloadService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
