/*
 * Contract for one source of the OAID: a support check, an enable step and the read itself.
 */
package nordaria.oaid2;

import android.content.Context;

public interface IdProvider {
	boolean isEnabled(Context context);
	boolean isSupported(Context context);
	String readOaid(Context context);
}
