package nordaria.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IUpdateService over the binder the service connection receives.
 */
public abstract class UpdateServiceStub {

    public static IUpdateService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(IUpdateService.DESCRIPTOR);
        if (local instanceof IUpdateService) {
            return (IUpdateService) local;
        }
        return new Proxy(binder);
    }

    private static final class Proxy implements IUpdateService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void updatePackage(String packageName, IUpdateCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                remote.transact(TRANSACTION_updatePackage, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
