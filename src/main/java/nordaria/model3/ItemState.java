/*
 * Per-item UI state; a selectedIndex of -1 means nothing is selected, and hasText treats null and
 * empty text alike.
 */
package nordaria.model3;

import android.text.TextUtils;

public class ItemState {

    public boolean checked = false;
    public int selectedIndex = -1;
    public boolean loaded;
    public long timestamp;
    public String text = "";

    public boolean hasSelectedIndex() {
        return selectedIndex != -1;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }
}
