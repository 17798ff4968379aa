package nordaria.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UICitySelectDialog;

import java.util.List;

/**
 * Hot cities of the city picker: one group per title, one row per city. Tapping a row picks that
 * city in the dialog. A group with an empty title shows no header text.
 */
public class GroupCityAdapter extends BaseExpandableListAdapter {

	public LayoutInflater inflater;
	public List<Pair<String, List<CityStruct>>> groups;
	public UICitySelectDialog dialog;

	public GroupCityAdapter(Context context, List<Pair<String, List<CityStruct>>> groups, UICitySelectDialog dialog) {
		this.inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.dialog = dialog;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).second.size();
	}

	@Override
	public Pair<String, List<CityStruct>> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public CityStruct getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).second.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_group_title, parent, false);
		}
		String title = getGroup(groupPosition).first;
		TextView titleView = (TextView) convertView;
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.seachlist_item, parent, false);
		}
		final CityStruct city = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.list_item_text)).setText(city.getName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.selectCity(city);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
