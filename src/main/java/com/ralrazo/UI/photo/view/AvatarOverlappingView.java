/*
 * Builds a horizontal strip of circular avatar images from a list of URLs, with each avatar
 * shifted right by the avatar size minus the overlap so that neighbours overlap. setImageUrlList
 * drives the whole cycle. It detaches all children, then ensureAvatarViews grows the cached
 * avatarViews list to match the URL count and starts an image load into each view. Finally
 * addAvatarViews positions the views and attaches them. Cached views are reused across calls and
 * the list never shrinks, so surplus views from a longer earlier list stay detached.
 */
package com.ralrazo.UI.photo.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrazo.UI.R;

import de.hdodenhof.circleimageview.CircleImageView;

import nordaria.blur.ImageLoader;
import nordaria.util2.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a row of circular avatars, each one overlapping the previous one.
 */
public class AvatarOverlappingView extends FrameLayout {

	/**
	 * Avatar diameter in pixels, converted from 28 dp and used as both width and height of new
	 * layout params.
	 */
	public int avatarSize = DensityUtil.dpToPx(28.0F);

	/**
	 * Pixels by which each avatar covers its left neighbour; the step between avatars is
	 * avatarSize minus this value.
	 */
	public int avatarOverlap = DensityUtil.dpToPx(10.0F);

	public List<String> imageUrls;
	
	/**
	 * Cache of avatar views indexed like imageUrls, whose entries are reused by later calls to
	 * setImageUrlList.
	 */
	public List<CircleImageView> avatarViews;

	public AvatarOverlappingView(@NonNull Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public AvatarOverlappingView(@NonNull Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	public final void loadAvatarImage(CircleImageView circleImageView, String url) {
		ImageLoader imageLoader = ImageLoader.withView(circleImageView);
		imageLoader.load(url);
		imageLoader.placeholderAndError(R.drawable.life_logined_avatar);
		imageLoader.into(circleImageView);
	}

	/**
	 * Only creates the view cache; attrs and defStyleAttr are not read, so no XML attribute
	 * configures this view.
	 */
	public final void init(@NonNull Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {

		avatarViews = new ArrayList<>();
	}

	/**
	 * Left margin is index * (avatarSize - avatarOverlap); with the defaults that is an 18 dp
	 * step, so index 2 sits 36 dp from the left edge.
	 */
	public final void positionAvatar(CircleImageView circleImageView, int index) {
		FrameLayout.LayoutParams layoutParams;
		ViewGroup.LayoutParams lp = circleImageView.getLayoutParams();
		// A reused view already carries the FrameLayout params set on an earlier pass, so only a
		// fresh view needs new ones.
		if (lp == null) {
			layoutParams = new LayoutParams(avatarSize, avatarSize,
					Gravity.CENTER_VERTICAL);
		} else {
			layoutParams = (FrameLayout.LayoutParams) lp;
		}
		layoutParams.setMargins(index * (avatarSize - avatarOverlap), 0, 0, 0);
		circleImageView.setLayoutParams(layoutParams);
	}

	public final void addAvatarViews() {
		if (imageUrls == null)
			return;

		int count = imageUrls.size();
		if (count <= 0)
			return;

		// Added from last to first so that the first avatar is drawn on top
		for (int i = count - 1; i >= 0; --i) {
			// ensureAvatarViews runs first and has grown avatarViews to at least count entries, so
			// this index exists.
			CircleImageView circleImageView = avatarViews.get(i);
			positionAvatar(circleImageView, i);

			addView(circleImageView);
		}
	}

	public final void ensureAvatarViews() {
		if (imageUrls == null)
			return;

		int count = imageUrls.size();
		for (int i = 0; i < count; ++i) {

			CircleImageView circleImageView;
			// Reuse the cached view at this index if there is one; otherwise create a view with a
			// 2 dp white border and append it, keeping list positions aligned with URL positions.
			if (i < avatarViews.size()) {
				circleImageView = avatarViews.get(i);
			} else {
				circleImageView = new CircleImageView(getContext());
				circleImageView.setBorderColor(0xffffffff);
				circleImageView.setBorderWidth(DensityUtil.dpToPx(2.0F));

				avatarViews.add(circleImageView);
			}
			// Every view up to count gets a fresh load, reused ones included, with the placeholder
			// drawable used while loading and on error.
			loadAvatarImage(circleImageView, imageUrls.get(i));

		}
	}

	public void setImageUrlList(List<String> imageUrls) {
		this.imageUrls = imageUrls;
		// Detaching first matters because addView throws for a child that still has this layout as
		// its parent.
		removeAllViews();
		ensureAvatarViews();
		addAvatarViews();
	}
}
