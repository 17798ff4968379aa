/*
 * Backs a list adapter with its own copy of a typed item list. getView reuses a recycled row or
 * inflates layoutRes, then passes the ViewHolder stored in the row's tag and the item at that
 * position to the subclass's bindView.
 */
package nordaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends ListAdapterBase {

	public List<T> items = new ArrayList<T>();
	public LayoutInflater inflater;
	public int layoutRes;

	public BaseListAdapter(List<T> items) {
		setItems(items);
	}

	/**
	 * layoutRes is assigned only after setItems has already notified, so it must be set before the
	 * first row is created.
	 */
	public BaseListAdapter(List<T> items, int layoutRes) {
		this(items);
		this.layoutRes = layoutRes;
	}
	
	public View createView(int position, ViewGroup parent) {
		// The inflater comes from the first parent's context and is reused for every later row.
		if(inflater == null)
			inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(layoutRes, null);
		// the holder stores itself as the view's tag
		new ViewHolder(view);
		return view;
	}

	public void setItems(List<T> newItems) {
		// Items are copied into the adapter's own list, so later changes to newItems are not seen;
		// null or empty input leaves no rows.
		items.clear();
		if(newItems != null && !newItems.isEmpty())
			items.addAll(newItems);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = createView(position, parent);
		}
		// The cast works because the ViewHolder built in createView stored itself as the tag.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		bindView(viewHolder, position, items.get(position));
		return convertView;
	}
	
	public abstract void bindView(ViewHolder holder, int position, T item);
}
