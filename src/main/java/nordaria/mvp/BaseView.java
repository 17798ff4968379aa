package nordaria.mvp;

import android.app.Activity;

/**
 * The view side of a presenter pair.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    Activity getActivity();
}
