/*
 * A TouchFilter that forwards start and end checks to delegate when one is set. Otherwise it asks
 * TouchUtils using touchOrigin, and scrollEnabled affects only the end check.
 */
package nordaria.gesture;

import android.graphics.PointF;
import android.view.View;

import nordaria.appbar.TouchUtils;
import nordaria.touch.TouchFilter;

public class GestureFilter implements TouchFilter {
	
	public boolean scrollEnabled = true;
	
	public TouchFilter delegate;
	
	public PointF touchOrigin;
	
	@Override
	public boolean checkStart(View view) {
		if (delegate != null) {
			return delegate.checkStart(view);
		} else {
			return TouchUtils.checkStart(view, touchOrigin);
		}
	}

	@Override
	public boolean checkEnd(View view) {
		if (delegate != null) {
			return delegate.checkEnd(view);
		} else {
			return TouchUtils.checkEnd(view, touchOrigin, scrollEnabled);
		}
	}

}
