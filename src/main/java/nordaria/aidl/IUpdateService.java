package nordaria.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The market app's update service: downloads and installs a package, reporting to the callback.
 */
public interface IUpdateService extends IInterface {
    String DESCRIPTOR = "com.nd.android.smartupdate.aidl.IUpdateService";

    int TRANSACTION_updatePackage = android.os.IBinder.FIRST_CALL_TRANSACTION;

    void updatePackage(String packageName, IUpdateCallback callback) throws RemoteException;
}
