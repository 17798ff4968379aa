/*
 * Lazily created singleton that reads the OAID through a provider chosen from the device type and
 * stores it in preferences. getOaid first runs prepare, which saves the application context and
 * asks the provider whether it is supported, and only then whether it is enabled. fetchOaid reads
 * the id only when enabled. Each step swallows errors and reports null or false.
 */
package nordaria.oaid2;

import android.content.Context;

import nordaria.constants.KeyConstants;
import nordaria.constants.SdkConfig;
import nordaria.privacy.AppInfoHelper;
import nordaria.util.LogUtil;
import nordaria.util.PrefsUtils;
import nordaria.utils.StringUtil;

public class OaidManager {

	public IdProvider provider;
	public Context appContext;
	public boolean available;
	public boolean enabled;

	public static OaidManager instance;

	public OaidManager() {
		provider = IdProviderFactory.create(AppInfoHelper.getInstance().getDeviceType());
		available = false;
		enabled = false;
	}

	public static OaidManager getInstance() {
		if (instance == null) {
			instance = new OaidManager();
		}
		return instance;
	}

	public void initToken(Context context) {
		try {
			String jmAppkey = PrefsUtils.getString(context, KeyConstants.jmAppKey, "-1");
			// This runs only while the stored key still holds the "-1" default, so once a real id
			// is saved, later calls skip the lookup.
			if (SdkConfig.enableOaid && "-1".equals(jmAppkey)) {
				String dv = getOaid(context);
				LogUtil.debug("ProcessShanYanLogger", "init token dv", dv);
				// An empty result and the all-zero id both keep the "-1" marker, so the lookup is
				// tried again next time.
				if (StringUtil.isEmpty(dv)||"00000000-0000-0000-0000-000000000000".equals(dv)) {
					PrefsUtils.putString(context, KeyConstants.jmAppKey, "-1");
				} else {
					PrefsUtils.putString(context, KeyConstants.jmAppKey, dv);
				}
			}
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		}
	}

	public final void prepare(Context context) {
		if (provider != null && context != null) {
			// Without a provider or a context, the previous appContext is kept and checkAvailable
			// uses it.
			appContext = context.getApplicationContext();
		}
		available = checkAvailable();
		// When the provider is not available, enabled keeps its previous value.
		if (available) {
			enabled = provider.isEnabled(appContext);
		}
	}

	public final boolean checkAvailable() {
		try {
			if (null != appContext && null != provider) {
				return provider.isSupported(appContext);
			}
		} catch (Throwable ignore) {
		}
		return false;
	}

	public final String fetchOaid() {
		try {
			if (appContext != null && provider != null && enabled)
				return provider.readOaid(appContext);
		} catch (Throwable ignore) {
		}
		return null;
	}

	public final String getOaid(Context context) {
		prepare(context);
		if (enabled) {
			return fetchOaid();
		}
		return null;
	}
}
