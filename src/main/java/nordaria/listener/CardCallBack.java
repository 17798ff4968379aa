package nordaria.listener;

/**
 * What a news list asks of the page that holds it: a refresh on pull-down, more data on
 * pull-up. onLoadStart tells whether a load fills an empty list (true) or adds to it (false);
 * pages that do not care about it need not override it.
 */
public interface CardCallBack {

    void onRefresh();

    void onLoadMore(boolean load);

    default void onLoadStart(boolean emptyList) {
    }
}
