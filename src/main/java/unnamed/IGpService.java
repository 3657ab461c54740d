/*
 * Declares a Binder IPC contract for eight printer operations, each keyed by an integer port or
 * connection id. The service side subclasses Stub: its onTransact checks the interface token,
 * reads arguments from the Parcel, calls the abstract method and writes back an exception header
 * and usually an int result. The client side gets a Proxy from asInterface, which writes the same
 * arguments in the same order, calls transact and reads the reply. Both sides must agree on the
 * descriptor, the transaction codes and the argument order, or the reads fall out of step.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGpService extends IInterface {

    abstract class Stub extends Binder implements IGpService {

        /**
         * Token written by every Proxy call and checked by every Stub case; a caller whose token
         * differs gets a SecurityException from enforceInterface instead of a dispatched call.
         */
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";
        /**
         * The numeric values, not the declaration order, make up the wire protocol; codes 1 to 8
         * start at IBinder.FIRST_CALL_TRANSACTION, so renumbering one means rebuilding both client
         * and service.
         */
        static final int TRANSACTION_checkPort = 5;
        static final int TRANSACTION_checkPortName = 8;
        static final int TRANSACTION_closePort = 2;
        static final int TRANSACTION_getPrinterType = 6;
        static final int TRANSACTION_isPrinterReady = 4;
        static final int TRANSACTION_queryPrinterInfo = 7;
        static final int TRANSACTION_queryStatus = 3;
        static final int TRANSACTION_sendCommand = 1;

        /**
         * Registering this object under the descriptor lets queryLocalInterface find it, so
         * same-process callers skip parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and otherwise a Proxy that forwards each call across
         * processes.
         */
        public static IGpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IGpService)) {
                return (IGpService) iin;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case enforces the token, unpacks arguments in the exact order the matching Proxy
         * method wrote them, and writes the no-exception header before any result so the Proxy's
         * readException finds it first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int qStatus;

            switch (code) {
                // Lets a remote caller ask which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendCommand:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the reads happen as int, int,
                    // String, int, which matches what Proxy.sendCommand writes.
                    qStatus = sendCommand(data.readInt(), data.readInt(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                case TRANSACTION_closePort:
                    data.enforceInterface(DESCRIPTOR);
                    // closePort returns nothing, so the reply holds only the exception header and
                    // the Proxy reads nothing after it.
                    closePort(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryStatus:
                    data.enforceInterface(DESCRIPTOR);
                    qStatus = queryStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                case TRANSACTION_isPrinterReady:
                    data.enforceInterface(DESCRIPTOR);
                    qStatus = isPrinterReady(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                case TRANSACTION_checkPort:
                    data.enforceInterface(DESCRIPTOR);
                    qStatus = checkPort(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                case TRANSACTION_getPrinterType:
                    data.enforceInterface(DESCRIPTOR);
                    qStatus = getPrinterType(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                case TRANSACTION_queryPrinterInfo:
                    data.enforceInterface(DESCRIPTOR);
                    qStatus = queryPrinterInfo(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                case TRANSACTION_checkPortName:
                    data.enforceInterface(DESCRIPTOR);
                    qStatus = checkPortName(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(qStatus);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling instead of being treated as an
                    // interface method.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IGpService {

            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public int sendCommand(int id, int printerId, String command, int showResult) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must come first; the Stub's enforceInterface reads this token before any
                    // argument.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeInt(printerId);
                    _data.writeString(command);
                    _data.writeInt(showResult);
                    // Flags 0 make the call synchronous, so the caller blocks until the service
                    // has written its reply.
                    remote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
                    // Rethrows an exception the service reported, which stops the readInt below
                    // from misreading the error header as a result.
                    _reply.readException();
                    return _reply.readInt();

                } finally {
                    // Runs even when transact or readException throws, returning both parcels to
                    // the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void closePort(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_closePort, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The int goes before the String because the Stub reads data.readInt() and then
             * data.readString().
             */
            public int queryPrinterInfo(int id, String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(info);
                    remote.transact(Stub.TRANSACTION_queryPrinterInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int queryStatus(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_queryStatus, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int isPrinterReady(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_isPrinterReady, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int checkPort(int id, int port) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeInt(port);
                    remote.transact(Stub.TRANSACTION_checkPort, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getPrinterType(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    remote.transact(Stub.TRANSACTION_getPrinterType, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same int-then-String layout as queryPrinterInfo, but under its own transaction code.
             */
            public int checkPortName(int id, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeString(name);
                    remote.transact(Stub.TRANSACTION_checkPortName, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    /**
     * The operations a Stub subclass implements and that the Proxy forwards; the meaning of each
     * returned int is set by the implementation, not here.
     */
    int checkPort(int id, int port) throws RemoteException;

    int checkPortName(int id, String name) throws RemoteException;

    void closePort(int id) throws RemoteException;

    int getPrinterType(int id) throws RemoteException;

    int isPrinterReady(int id) throws RemoteException;

    int queryPrinterInfo(int id, String info) throws RemoteException;

    int queryStatus(int id) throws RemoteException;

    int sendCommand(int id, int type, String data, int length) throws RemoteException;
}
