/*
 * Reads the OAID from a bound service in another package. isSupported checks that the package is
 * installed with a version code of at least 1. isEnabled builds the service intent and binds
 * through IdServiceConnection, blocking until connected. readOaid then sends this app's package
 * name, signing-certificate hash and key through the proxy, and unbinds once an id arrives. The
 * checked, supported and oaid fields and the latch are static and shared by every instance.
 */
package nordaria.oaid2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

import nordaria.privacy.AppInfoHelper;

public class ServiceIdProvider implements IdProvider {

	public String action;
	public String packageName;
	public String className;
	public String idKey;
	public IdServiceConnection connection;
	public static boolean checked;
	public static boolean supported;
	/**
	 * With a count of one, the latch opens on the first connection and stays open for all later
	 * binds.
	 */
	public static final CountDownLatch connectedLatch = new CountDownLatch(1);
	public static String oaid;
	public String cachedSignature;
	public String cachedPackageName;

	public ServiceIdProvider(String packageName, String className, String action, String idKey) {
		this.packageName = packageName;
		this.className = className;
		this.action = action;
		this.idKey=idKey;
	}

	@Override
	public boolean isEnabled(Context context) {
		if (context != null && !TextUtils.isEmpty(this.packageName)) {
			// An existing connection is reused, so a call whose proxy is already set returns true
			// at once.
			if (null == connection) {
				// The connection's descriptor is taken from idKey.
				this.connection = new IdServiceConnection(idKey, connectedLatch);
			}
			Intent service = new Intent();
			// A class name gives an explicit component; otherwise only the package is set and the
			// system picks the matching service.
			if (TextUtils.isEmpty(className)) {
				service.setPackage(packageName);
			} else {
				service.setComponent(new ComponentName(packageName, className));
			}
			if (!TextUtils.isEmpty(action)) {
				service.setAction(action);
			}
			return this.connection.bindService(context, service);
		}
		return false;
	}


	@Override
	public boolean isSupported(Context context) {
		if (checked) {
			return supported;
		}

		if (context!=null&&!TextUtils.isEmpty(this.packageName)) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				// The long version code is compared to 1 and returned directly, leaving checked
				// false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					// on P and later the result is not cached
					return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
				}
				supported = packageInfo != null && packageInfo.versionCode >= 1;

			} catch (Throwable e) {
				// A lookup failure such as a missing package returns false without caching, so the
				// check repeats next time.
				return false;
			}
		} else {
			supported = false;
		}

		checked = true;
		return supported;
	}

	@Override
	public String readOaid(Context context) {
		if (!TextUtils.isEmpty(oaid)) {
			return oaid;
		} else if (connection == null || connection.getProxy() == null) {
			return oaid;
		}
		try {
			// getVersion supplies the transaction code, and getIdKey supplies the third string.
			oaid = connection.getProxy().call(getPackageName(context),
					getSignature(context), getIdKey(), getVersion());
			if(!TextUtils.isEmpty(oaid)){
				// Unbinding happens only after a non-empty id, so the service stays bound for
				// another attempt otherwise.
				context.unbindService(connection);
			}
		} catch (Throwable e) { }
		return oaid;
	}

	public String getIdKey(){
		return "OUID";
	}

	public int getVersion() {
		return 1;
	}

	public String getPackageName(Context context){
		if (TextUtils.isEmpty(cachedPackageName)) {
			cachedPackageName= AppInfoHelper.getInstance().getPackageName(context);
		}
		return cachedPackageName;
	}

	// SHA1 of the first signing certificate as lowercase hex
	public String getSignature(Context context) {
		if (TextUtils.isEmpty(cachedSignature)) {
			// Any failure leaves cachedSignature empty, so the next call tries again.
			try {
				String pkgName=  getPackageName(context);
				cachedPackageName = pkgName;

				// Flag 64 asks the package manager to fill packageInfo.signatures, which is read
				// below.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 64);
				Signature[] signatures = packageInfo.signatures;
				if (signatures != null && signatures.length > 0) {
					MessageDigest md = MessageDigest.getInstance("SHA1");
					byte[] publicKey = md.digest(signatures[0].toByteArray());
					StringBuilder hexString = new StringBuilder();

					for (byte b : publicKey) {
						// OR with 256 forces three hex digits so the substring keeps two; for
						// example b = 0x0A gives 266, "10a", then "0a", and b = -1 gives 511,
						// "1ff", then "ff".
						String appendString = Integer.toHexString(b & 255 | 256).substring(1, 3);
						hexString.append(appendString);
					}

					cachedSignature = hexString.toString();
				}
			}catch (Throwable t){

			}
		}
		return cachedSignature;
	}

}
