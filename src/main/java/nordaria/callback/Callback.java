package nordaria.callback;

/**
 * Handed from the weather detail pager adapter to each of its pages.
 */
public interface Callback {
}
