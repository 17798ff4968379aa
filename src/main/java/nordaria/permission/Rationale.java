package nordaria.permission;

import android.content.Context;

public interface Rationale<T> {

	public void showRationale(Context context, T data, RationaleListener callback);
}
