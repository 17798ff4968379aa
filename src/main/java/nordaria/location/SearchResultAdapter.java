/*
 * Shows search results as rows of HTML-formatted text, with an optional note and an optional
 * recent-query mark chosen by bits in displayFlags.
 */
package nordaria.location;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrazo.CommData.SearchInfo;
import com.ralrazo.UI.R;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<SearchInfo> {

	public LayoutInflater inflater;
	/**
	 * Bits combine, so 3 shows both. When a bit is cleared, its view is left as inflated, or as
	 * last set on a recycled row.
	 */
	public int displayFlags = 0;
	
	public SearchResultAdapter(Context context, List<SearchInfo> data) {

		super(context, 0, data);

		inflater = LayoutInflater.from(context);
	}

	public void setDisplayFlags(int displayFlags) {
		this.displayFlags = displayFlags;
	}
	
	/**
	 * Applied to every row; 0 keeps the layout's color.
	 */
	public int textColor=0xff333333;
	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		// Recycled rows keep their earlier state, so every view that changes per item is set again
		// below.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.seachlist_item, parent, false);
		}
		SearchInfo item = getItem(position);
		TextView textView = (TextView) convertView.findViewById(R.id.list_item_text);
		if(textColor!=0){
			textView.setTextColor(textColor);
		}
		
		textView.setText(Html.fromHtml(item.getText()));

		// 2: show note
		if ((displayFlags & 2) != 0) {
			TextView noteView = (TextView) convertView.findViewById(R.id.list_item_note_text);
			if (TextUtils.isEmpty(item.getNote())) {
				// INVISIBLE keeps the note's space in the row, while the recent mark uses GONE and
				// frees it.
				noteView.setVisibility(View.INVISIBLE);
			}
			else {
				noteView.setText("(" + item.getNote() + ")");
				noteView.setVisibility(View.VISIBLE);
			}
		}

		// 1: show recent mark
		if ((displayFlags & 1) != 0) {
			TextView recentView = (TextView) convertView.findViewById(R.id.list_item_near_text);
			if (item.isRecent()) {
				recentView.setVisibility(View.VISIBLE);
				recentView.setText("最近查询");
			}
			else {
				recentView.setVisibility(View.GONE);
			}
		}

		return convertView;

	}
	
}
