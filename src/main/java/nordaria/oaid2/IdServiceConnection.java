/*
 * Binds to a remote service and turns the asynchronous connection into a blocking call.
 * bindService waits on the latch until onServiceConnected stores the binder and counts down, then
 * wraps that binder in an IdServiceProxy using the descriptor.
 */
package nordaria.oaid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public class IdServiceConnection implements ServiceConnection {
	public IdServiceProxy proxy;
	public CountDownLatch latch;
	public String descriptor;
	public IBinder binder;
	public IdServiceConnection(String descriptor, CountDownLatch latch) {
		this.descriptor = descriptor;
		this.latch = latch;
	}

	public IdServiceProxy getProxy() {
		return proxy;
	}

	public boolean bindService(Context context, Intent service) {
		if (null == context) {
			return false;
		} else if (this.proxy != null) {
			return true;
		} else {
			try {
				boolean result = context.bindService(service, this, 1);
				if (!result) {
					return false;
				}
				// blocks until onServiceConnected delivers the binder
				latch.await();
				proxy = IdServiceProxy.asInterface(binder, descriptor);
				return result;
			} catch (Throwable e) {
				return false;
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			binder = service;
			latch.countDown();
		} catch (Throwable e) {
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing both fields lets a later bindService bind again.
		this.proxy = null;
		this.binder = null;
	}
}
