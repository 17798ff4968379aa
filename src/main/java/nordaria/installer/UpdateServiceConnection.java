/*
 * Converts the bound binder into the update service interface and stores it in UpdateHelper's
 * shared field. On disconnect it clears the field, so the next bindAndUpgrade binds again.
 */
package nordaria.installer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import nordaria.aidl.UpdateServiceStub;

/**
 * 服务连接对象
 * 
 */
public class UpdateServiceConnection implements ServiceConnection {

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		UpdateHelper.setService(UpdateServiceStub.asInterface(service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		UpdateHelper.setService(null);
	}
}
