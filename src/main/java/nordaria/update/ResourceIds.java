/*
 * Looks up resource ids by name at run time in the calling app's own package, for layouts, view
 * ids and drawables. Each getter returns 0 when no resource of that name and type exists.
 */
package nordaria.update;

import android.content.Context;

public class ResourceIds {
	
	public static int getLayoutId(Context context, String pName) {
		return context.getResources().getIdentifier(pName, "layout", context.getPackageName());
	}
	
	public static int getIdId(Context context, String pName) {
		return context.getResources().getIdentifier(pName, "id", context.getPackageName());
	}
	
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
}
