/*
 * Reads the OAID by reflection from a platform class, loading the class in isSupported and
 * invoking getOAID(Context) on a new instance of it in readOaid.
 */
package nordaria.oaid2;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ReflectionIdProvider implements IdProvider {

	public Class providerClass = null;
	public String oaid;

	@Override
	public boolean isEnabled(Context context) {
		return true;
	}

	@Override
	public boolean isSupported(Context context) {
		try {
			providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public String readOaid(Context context) {
		// This requires isSupported to have loaded providerClass; otherwise the call fails and
		// null is returned. A non-empty id is kept and returned on later calls.
		if (TextUtils.isEmpty(oaid)) {
			try {
				Object idProvider = providerClass.newInstance();
				Method getOAID = providerClass.getMethod("getOAID", Context.class);
				Object rawOaid = getOAID.invoke(idProvider, context);
				oaid = rawOaid == null ? null : String.valueOf(rawOaid);
			} catch (Throwable e) {
				oaid = null;
			}
		}
		return oaid;
	}
}
