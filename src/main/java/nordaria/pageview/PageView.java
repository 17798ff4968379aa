/*
 * Exposes a page's index, its View, a refresh call and a selection callback that takes a page
 * number and a flag.
 */
package nordaria.pageview;

import android.view.View;

public interface PageView {

    int getIndex();

    void refresh();

    View getView();

    void setSelected(int page,boolean selected);
}
