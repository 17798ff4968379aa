/*
 * Screen operations the presenter calls: loading and error states, then the user, image, privacy,
 * like state and liker avatars of a loaded photo.
 */
package nordaria.photodetail;

import nordaria.mvp.BaseView;

import java.util.List;

public interface PhotoDetailView extends BaseView<PhotoDetailPresenterListener> {
    void showLoading();

    void hideLoading();

    void showError();

    void showUser(String avatar, String name);

    void showImage(String imageUrl);

    void showPrivacy(boolean isPrivate);

    void showLikeState(long photoId, boolean hasLiked, int likeCount);

    void showLikes(List<String> avatars);
}
