package nordaria.oaid2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class ProviderIdProvider implements IdProvider {
	public String authority;
	public String path;
	/**
	 * This field is static, so one read serves every instance and subclass; once it is non-empty,
	 * it is returned without a new query.
	 */
	public static String cachedOaid;
	public static boolean providerAvailable;
	public String[] projection;
	public boolean checked = false;

	public ProviderIdProvider(String authority, String path) {
		this.authority = authority;
		this.path = path;
	}

	@Override
	public boolean isEnabled(Context context) {
		return true;
	}

	@Override
	public boolean isSupported(Context context) {
		// The check runs once per instance, but its result is kept in the static providerAvailable
		// field shared by all instances.
		if (this.checked) {
			return providerAvailable;
		} else if (context == null) {
			return false;
		} else {
			try {
				PackageManager pm = context.getPackageManager();
				providerAvailable = pm != null && pm.resolveContentProvider(this.authority, 0) != null;
			} catch (Throwable ignore) {
				providerAvailable = false;
			}

			this.checked = true;
			return providerAvailable;
		}
	}

	@Override
	public String readOaid(Context context) {
		if (!TextUtils.isEmpty(cachedOaid)) {
			return cachedOaid;
		}

		try {
			Uri uri = Uri.parse("content://" + authority + "/" + path);
			Cursor cursor = context.getContentResolver().query(uri, null, null, projection, null);
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					// Any exception here is caught below, which sets the cached id to null.
					cachedOaid = cursor.getString(cursor.getColumnIndex("value"));
				} finally {
					cursor.close();
				}
			}
		} catch (Throwable ignore) {
			cachedOaid = null;
		}

		return cachedOaid;
	}
}
