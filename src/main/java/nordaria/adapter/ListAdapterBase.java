package nordaria.adapter;

import android.widget.BaseAdapter;

/**
 * The list adapter that BaseListAdapter builds on; subclasses give the count, items and views.
 */
public abstract class ListAdapterBase extends BaseAdapter {
}
