package nordaria.tablayout;

/** Told when the user taps a tab: onTabSelect for a new tab, onTabReselect for the current one. */
public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
