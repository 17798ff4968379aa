/*
 * User actions and photo switches that the view reports to its presenter.
 */
package nordaria.photodetail;

import android.view.View;

public interface PhotoDetailPresenterListener {
    void onIdsChanged(long userId, long photoId);

    void onMoreClick(View view);

    void onSaveClick();

    void onShareClick();

    void onOpenUserPage();
}
