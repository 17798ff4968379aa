package nordaria.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events the market app's update service reports back while it downloads and installs a package.
 */
public interface IUpdateCallback extends IInterface {
    String DESCRIPTOR = "com.nd.android.smartupdate.aidl.IUpdateCallback";

    int TRANSACTION_onDownloadStarted = android.os.IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onDownloadProgress = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_onDownloadSucceeded = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_onDownloadFailed = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_onInstallStarted = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;

    void onDownloadStarted(long fileLength) throws RemoteException;

    void onDownloadProgress(long down, long total) throws RemoteException;

    void onDownloadSucceeded() throws RemoteException;

    void onDownloadFailed() throws RemoteException;

    void onInstallStarted() throws RemoteException;
}
