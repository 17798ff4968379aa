package nordaria.listener;

/**
 * Held by a news adapter; the listener it returns gets the clicks on the list's rows.
 */
public interface ItemExposureListener {

    OnItemClickListener getOnItemClickListener();
}
