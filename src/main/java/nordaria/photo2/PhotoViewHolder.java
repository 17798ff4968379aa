/*
 * Fills grid photo cells for three kinds of post item: the image sized to half the screen width,
 * an optional avatar, a private marker and a small like button. The class name of the first item
 * bound is kept in type and selects a row of ANALYTICS_IDS. Image clicks open the post detail from
 * a PhotoTag stored on the image view. Avatar clicks open the user's photo home from the user id
 * in the avatar's tag. Like changes from every bound button are forwarded to the callback given to
 * setLikeListener.
 */
package nordaria.photo2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListResult;
import com.ralrazo.request.PetPhotoListRequest.PetPhotoListResult;
import com.ralrazo.request.UserHomeRequest.UserHomeResult;

import de.hdodenhof.circleimageview.CircleImageView;

import nordaria.account.AccountManager;
import nordaria.blur.ImageLoader;
import nordaria.helper.DisplayUtil;
import nordaria.like.LikeController;
import nordaria.model3.PostInfo;
import nordaria.view.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class PhotoViewHolder<T extends PostInfo> {
    /**
     * Keyed by item class name. Index 0 is sent on an image click, 1 on an avatar click, and 2 is
     * given to the like controller as its source; -1 means no event.
     */
    public static final HashMap<String, int[]> ANALYTICS_IDS = new HashMap();

    static {
        ANALYTICS_IDS.put(PetPhotoDiscoveryListResult.Response.Items.class.getName(),
                new int[]{100126, 100129, 100130});

        ANALYTICS_IDS.put(PetPhotoListResult.Response.Items.class.getName(),
                new int[]{100128, -1, 100132});

        ANALYTICS_IDS.put(UserHomeResult.Response.Items.class.getName(),
                new int[]{100147, 100148, 100146});
    }

    public static void loadAvatar(CircleImageView v, int placeholder, String url) {
        // The placeholder is set first, so an empty url, or a view reused from another item, shows
        // the placeholder rather than an old image.
        v.setImageResource(placeholder);
        v.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(url)) {
            ImageLoader loader = ImageLoader.withView(v);
            loader.load(url);
            loader.into(v);
        }
    }

    public static void loadUserAvatar(CircleImageView v, String url) {
        loadAvatar(v, R.drawable.life_logined_avatar, url);
    }

    public static void loadPetAvatar(CircleImageView v, String url) {
        loadAvatar(v, R.drawable.icon_pet_avatar, url);
    }

    public static class PhotoTag {
        public long itemId;
        public long userId;
    }

    public LikeController.LikeCallback listener;

    /**
     * Set from the first bound item and not changed afterwards, so later items of another class
     * still report under the first class.
     */
    public String type = null;

    public View.OnClickListener photoClickListener = this::onPhotoClicked;

    public View.OnClickListener imageClickListener = this::onItemClicked;

    public LikeController.LikeCallback likeListener;


    public PhotoViewHolder() {
        likeListener = createLikeListener();
    }

    public void bindDiscoveryItem(View photo, PetPhotoDiscoveryListResult.Response.Items item) {
        storeTag(photo, item.id, item.userId);
        // bind public click listener
        bindImage(photo, item);
        // Comes after bindImage, which hid the avatar, and loadUserAvatar makes it visible again.
        loadUserAvatar((CircleImageView) photo.findViewById(R.id.civ_user_avastar), item.userAvatar);
        photo.findViewById(R.id.civ_user_avastar).setOnClickListener(photoClickListener);
        photo.findViewById(R.id.civ_user_avastar).setTag(item.userId);
        bindLike(photo, item, likeListener);
    }

    public void bindPetPhotoItem(View photo, PetPhotoListResult.Response.Items item) {
        // Pet photos are tagged with the logged-in user's id as the owner.
        storeTag(photo, item.id, AccountManager.getInstance().getLoginInfo().userId);
        bindImage(photo, item);

        if (item.privacyStatus.equals("PRIVATE")) {
            photo.findViewById(R.id.photo_private).setVisibility(View.VISIBLE);
        }

        bindLike(photo, item, likeListener);
    }

    public void bindUserHomeItem(View photo, UserHomeResult.Response.Items item, UserHomeResult.Response.User user) {
        storeTag(photo, item.id, user.userId);
        bindImage(photo, item);
        loadUserAvatar((CircleImageView) photo.findViewById(R.id.civ_user_avastar), user.userAvatar);
        bindLike(photo, item, likeListener);
    }

    public final LikeController.LikeCallback createLikeListener() {
        // Reads listener at call time, so a callback set later through setLikeListener also
        // reaches controllers bound earlier.
        return (id, likeNum, likeChecked) -> notifyLike(id, likeNum, likeChecked);
    }

    private void notifyLike(long id, int likeNum, boolean likeChecked) {
        if (listener != null) {
            listener.onLikeChanged(id, likeNum, likeChecked);
        }
    }

    public void bindImage(View photo, PostInfo item) {
        if (type == null) {
            type = item.getClass().getName();
        }

        // Both are hidden on every bind so a reused cell does not keep them from its previous
        // item; the bind methods show them again when needed.
        photo.findViewById(R.id.civ_user_avastar).setVisibility(View.GONE);
        photo.findViewById(R.id.photo_private).setVisibility(View.GONE);

        ImageView iv = (ImageView) photo.findViewById(R.id.photo);
        ImageLoader imageLoader = ImageLoader.withContext(photo.getContext());
        imageLoader.placeholderAndError(R.drawable.icon_photo_list_loading);
        imageLoader.roundCorners(DisplayUtil.dipToPixels(5.0f));
        imageLoader.load(item.imageUrl);
        imageLoader.into(iv);
        iv.setOnClickListener(imageClickListener);

        ViewGroup.LayoutParams param = photo.findViewById(R.id.photo).getLayoutParams();
        // Half the screen width after 34dp is taken off: on a 1080px screen where 34dp is 102px,
        // the width is (1080 - 102) / 2 = 489 and the height is 4 * 489 / 3 = 652.
        float width = (DisplayUtil.getWidthPixels(photo.getContext()) - DisplayUtil.dipToPixels(34.0f)) / 2.0f;
        param.width = (int) width;
        param.height = 4 * param.width / 3;
        photo.findViewById(R.id.photo).setLayoutParams(param);
    }

    public void bindLike(View photo, PostInfo post, LikeController.LikeCallback callback) {
        // bind inner like button
        ViewGroup like = (ViewGroup) photo.findViewById(R.id.like_container_inside);
        like.setBackground(ViewUtils.createRoundRectDrawable(0xE5FFFFFF, 0xE5FFFFFF, 0, DisplayUtil.dipToPixels(90.0f)));
        LikeController lc = LikeButtonBinder.bindSmallLike(like, post.id, post.likeNum, post.hasLike, callback);

        // Indexes the row directly, so the post must be of a class registered in ANALYTICS_IDS.
        lc.setAnalyticsSource(ANALYTICS_IDS.get(post.getClass().getName())[2]);
    }

    private void onPhotoClicked(View v) {
        // The avatar's tag holds the user id set in bindDiscoveryItem.
        long userId = (long) v.getTag();

        submitAnalytics(v.getContext(), 1, type);
        PhotoIntents.startUserPhotoHome(v.getContext(), userId);
    }

    private void onItemClicked(View v) {
        PhotoTag tag = (PhotoTag) v.getTag();

        submitAnalytics(v.getContext(), 0, type);
        PhotoIntents.startPhotoDetail(v.getContext(), tag.itemId, tag.userId);
    }

    public final void submitAnalytics(Context c, int index, String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }

        int[] ids = ANALYTICS_IDS.get(type);

        // Skips an unset type, unknown types, out-of-range indexes and -1 entries, such as the
        // avatar slot of pet photo items.
        if (ids == null || index < 0 || index >= ids.length || ids[index] == -1) {
            return;
        }

        Analytics.submitEvent(c, ids[index]);
    }

    public void setLikeListener(LikeController.LikeCallback likeListener) {
        // Sets listener, which the shared likeListener forwards to; likeListener itself stays the
        // same.
        this.listener = likeListener;
    }

    public final void storeTag(View v, long itemId, long userId) {
        ImageView photo = (ImageView) v.findViewById(R.id.photo);
        PhotoTag tag = null;

        // Reuses the PhotoTag already on the image, so rebinding a recycled cell allocates nothing
        // new.
        if (photo.getTag() != null) {
            tag = (PhotoTag) photo.getTag();
        } else {
            tag = new PhotoTag();
        }

        tag.itemId = itemId;
        tag.userId = userId;

        photo.setTag(tag);
    }

    public void updateLike(List<T> posts, long id, int likeNum, boolean isLike) {
        // Updates every post with this id, not just the first match.
        for (T item : posts) {
            if (item.id == id) {
                item.likeNum = likeNum;
                item.hasLike = isLike;
            }
        }
    }
}
