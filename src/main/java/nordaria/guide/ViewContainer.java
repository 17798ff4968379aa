/*
 * Holds a context and a root view for subclasses. clear empties a ViewGroup root, drops its
 * drawing cache and background, then sets both fields to null, so nothing may use them afterwards.
 */
package nordaria.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewContainer {

	public Context context;
	public View view;

	public ViewContainer(Context context) {
		this.context = context;
	}

	public View getView() {
		return view;
	}

	public void clear() {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).removeAllViewsInLayout();
			view.setDrawingCacheEnabled(true);
			view.destroyDrawingCache();
			view.setBackgroundDrawable(null);
			view.setDrawingCacheEnabled(false);
		}
		view = null;
		context = null;
	}

}
