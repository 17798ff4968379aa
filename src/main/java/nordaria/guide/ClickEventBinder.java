/*
 * Makes a view's clicks post a new ClickEvent on the default EventBus, and switches that view
 * between visible and gone.
 */
package nordaria.guide;

import android.view.View;

import nordaria.event.ClickEvent;
import org.greenrobot.eventbus.EventBus;

public class ClickEventBinder implements View.OnClickListener {

	public View view;

	/**
	 * Returns null for a null view, so callers must check for null before using the binder.
	 */
	public static ClickEventBinder bind(View view) {
		if (view == null) {
			return null;
		}
		ClickEventBinder binder = new ClickEventBinder();
		binder.view = view;
		view.setOnClickListener(binder);
		return binder;
	}

	public void setVisible(boolean show) {
		if (view != null) {
			view.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new ClickEvent());
	}
}
