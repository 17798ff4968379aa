package nordaria.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of IUpdateCallback: turns the service's transactions into calls on this object.
 */
public abstract class UpdateCallbackStub extends Binder implements IUpdateCallback {

    public UpdateCallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onDownloadStarted:
                data.enforceInterface(DESCRIPTOR);
                onDownloadStarted(data.readLong());
                reply.writeNoException();
                return true;
            case TRANSACTION_onDownloadProgress:
                data.enforceInterface(DESCRIPTOR);
                long down = data.readLong();
                onDownloadProgress(down, data.readLong());
                reply.writeNoException();
                return true;
            case TRANSACTION_onDownloadSucceeded:
                data.enforceInterface(DESCRIPTOR);
                onDownloadSucceeded();
                reply.writeNoException();
                return true;
            case TRANSACTION_onDownloadFailed:
                data.enforceInterface(DESCRIPTOR);
                onDownloadFailed();
                reply.writeNoException();
                return true;
            case TRANSACTION_onInstallStarted:
                data.enforceInterface(DESCRIPTOR);
                onInstallStarted();
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
