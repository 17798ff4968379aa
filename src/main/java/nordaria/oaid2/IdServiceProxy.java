/*
 * Client-side Binder proxy that sends one synchronous transaction carrying an interface token and
 * up to three strings, then reads back a single string reply.
 */
package nordaria.oaid2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

public class IdServiceProxy implements IInterface {
	public IBinder binder;
	public String descriptor;

	public IdServiceProxy(IBinder binder, String descriptor) {
		super();
		this.binder = binder;
		this.descriptor = descriptor;
	}

	public static IdServiceProxy asInterface(IBinder obj, String descriptor) {

		if (null == obj) {
			return null;
		}

		// A binder that lives in this process and already is an IdServiceProxy for the descriptor
		// is reused rather than wrapped.
		IInterface iin = obj.queryLocalInterface(descriptor);
		if (iin instanceof IdServiceProxy) {
			return (IdServiceProxy) iin;
		}
		return new IdServiceProxy(obj, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	// empty arguments are left out of the request parcel
	public String call(String packageName, String signature, String idKey, int code){
		Parcel au = Parcel.obtain();
		Parcel kk = Parcel.obtain();
		try {
			// The token lets the remote side check the descriptor; the strings follow in the order
			// package, signature, key.
			au.writeInterfaceToken(descriptor);
			if (!TextUtils.isEmpty(packageName)) {
				au.writeString(packageName);
			}
			if (!TextUtils.isEmpty(signature)) {
				au.writeString(signature);
			}
			if (!TextUtils.isEmpty(idKey)) {
				au.writeString(idKey);
			}
			// Flag 0 makes the call synchronous, and readException rethrows an error reported by
			// the remote side.
			binder.transact(code, au, kk, 0);
			kk.readException();
			String result = kk.readString();
			au.recycle();
			kk.recycle();
			return result;
		}catch(Throwable t){
			try {
				au.recycle();
				kk.recycle();
			}catch(Exception e){

			}
			return "";
		}
	}
}
