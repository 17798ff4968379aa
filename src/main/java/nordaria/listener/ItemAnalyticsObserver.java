package nordaria.listener;

/**
 * Reports a click on a news card in place of the adapter's own report: the card's style, its
 * position in the list and its statistics label.
 */
public interface ItemAnalyticsObserver {

    void report(int style, int position, String label);
}
