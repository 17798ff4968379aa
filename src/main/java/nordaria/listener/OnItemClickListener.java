package nordaria.listener;

import android.view.View;

public interface OnItemClickListener {

    /**
     * position is the row's adapter position, or -1 when the view holds no row.
     */
    void onItemClick(View view, int position);
}
