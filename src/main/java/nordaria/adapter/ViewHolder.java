/*
 * Wraps an inflated row, registers itself as the row's tag, and caches child views looked up by
 * id.
 */
package nordaria.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	public View itemView;
	public SparseArray<View> views;

	public ViewHolder(View view) {
		this.itemView = view;
		view.setTag(this);
		views = new SparseArray<View>();
		new SparseArray<View.OnClickListener>();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resId) {
		// A missing id stores null, so it is searched again on every call.
		View view = views.get(resId);
		if(view == null) {
			view = itemView.findViewById(resId);
			views.put(resId, view);
		}

		return (T) view;
	}
}
