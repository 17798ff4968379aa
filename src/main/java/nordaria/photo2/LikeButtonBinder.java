/*
 * Attaches a like button to a container view and keeps one LikeController per container by caching
 * it in the container's view tag. The first bind inflates the layout into the container and wires
 * a new controller to its text view. Later binds, such as for a recycled list cell, reuse the
 * cached controller and only refresh its post id, count and liked state.
 */
package nordaria.photo2;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;

import nordaria.like.LikeController;
import nordaria.like.LikeCountView;

public class LikeButtonBinder {
    public static LikeController bindSmallLike(ViewGroup c, long id, int likeNum, boolean likeChecked, LikeController.LikeCallback callback) {
        return bind(c, R.layout.btn_small_like, R.id.tv_like, id, likeNum, likeChecked, callback);
    }

    public static LikeController bind(
            ViewGroup likeContainer,
            @LayoutRes int container,
            @IdRes int likeId,
            long id, int likeNum, boolean likeChecked,
            LikeController.LikeCallback callback) {
        // A null container yields null, so callers must check the result before using it.
        if (likeContainer == null) {
            return null;
        }

        LikeController controller;
        final Object tag = likeContainer.getTag();

        if (!(tag instanceof LikeController)) {
            final Context c = likeContainer.getContext();
            LayoutInflater.from(c).inflate(container, likeContainer);

            controller = new LikeController();

            controller.bindView(new LikeCountView((TextView) likeContainer.findViewById(likeId)));
            controller.setCallback(callback);
            likeContainer.setTag(controller);
        } else {
            controller = (LikeController) tag;
        }

        controller.updateLike(id, likeChecked, likeNum);

        return controller;
    }

}
