/*
 * Shows one photo with its owner, privacy badge and likers, acting as the passive view of a
 * PhotoDetailPresenter. onCreate binds the views, builds the presenter from the user and photo ids
 * in the intent, and starts it. From then on, the presenter drives the screen through the show and
 * hide callbacks. Clicks go to the presenter received through setPresenter, and like state goes
 * through a LikeController bound to the like-count text. A new intent swaps the ids on the
 * existing screen instead of rebuilding it.
 */
package com.ralrazo.UI.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.customview.LoadStateView;
import com.ralrazo.UI.photo.view.AvatarOverlappingView;
import com.ralrazo.UIBase.UIBaseAty;

import de.hdodenhof.circleimageview.CircleImageView;

import nordaria.blur.ImageLoader;
import nordaria.like.LikeController;
import nordaria.like.LikeCountView;
import nordaria.photodetail.PhotoDetailPresenter;
import nordaria.photodetail.PhotoDetailPresenterListener;
import nordaria.photodetail.PhotoDetailView;
import nordaria.photodetail.ViewSizer;
import nordaria.util2.WindowInsetsUtil;

import java.util.List;

public class PhotoDetailActivity extends UIBaseAty implements PhotoDetailView {
    public ImageView photoView;
    public ImageView privateView;
    public View contentView;
    public LoadStateView loadStateView;
    public Button moreButton;
    public CircleImageView avatarView;
    public TextView nameView;
    public TextView likeCountView;
    public AvatarOverlappingView likeListView;

    /**
     * Assigned only through setPresenter; every click handler and onNewIntent dereference it.
     */
    public PhotoDetailPresenterListener presenter;
    public LikeController likePresenter;

    /**
     * Must run after setContentView, because it looks up every view; the click listeners are
     * attached here once.
     */
    public final void initView() {
        moreButton = (Button) findViewById(R.id.btn_more);
        avatarView = (CircleImageView) findViewById(R.id.civ_user_avastar);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        likeListView = (AvatarOverlappingView) findViewById(R.id.aov_like_list);
        likeCountView = (TextView) findViewById(R.id.tv_like);
        contentView = findViewById(R.id.main_content);
        loadStateView = (LoadStateView) findViewById(R.id.load_state);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        privateView = (ImageView) findViewById(R.id.iv_private);
        moreButton.setOnClickListener(view -> onMoreClick(view));
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackClick(view));
        // Tapping the overlapping liker avatars calls the presenter's onShareClick.
        likeListView.setOnClickListener(view -> onShareClick(view));
        findViewById(R.id.layout_user).setOnClickListener(view -> onUserClick(view));
        findViewById(R.id.tv_save).setOnClickListener(view -> onSaveClick(view));
    }

    private void onMoreClick(View view) {
        presenter.onMoreClick(view);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        presenter.onShareClick();
    }

    private void onUserClick(View view) {
        presenter.onOpenUserPage();
    }

    private void onSaveClick(View view) {
        presenter.onSaveClick();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // requestWindowFeature must be called before the content view is set, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_photo_detail);
        initView();
        disableViewEffect(R.id.title_bar);
        WindowInsetsUtil.setStatusBarMode(this, true);
        // Missing extras default to 0. The same presenter object also serves as the load-state
        // view's retry listener and as the like callback.
        PhotoDetailPresenter controller = new PhotoDetailPresenter(this, getIntent().getLongExtra("KEY_DETAIL_USERID", 0L),
                getIntent().getLongExtra("KEY_DETAIL_PHOTOID", 0L));
        loadStateView.setRetryListener(controller);
        likePresenter = new LikeController();
        likePresenter.setCallback(controller);
        likePresenter.bindView(new LikeCountView(likeCountView));
        likePresenter.setAnalyticsSource(100143);
        // Started only after the retry listener and the like callback are wired, so anything start
        // triggers finds them in place.
        controller.start();
        ViewSizer.adjustAspectRatio(findViewById(R.id.root_photo));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras; without it, the old ids would be read
        // again.
        setIntent(intent);
        presenter.onIdsChanged(getIntent().getLongExtra("KEY_DETAIL_USERID", 0L), getIntent().getLongExtra("KEY_DETAIL_PHOTOID", 0L));
    }

    @Override
    public void setPresenter(PhotoDetailPresenterListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError() {
        loadStateView.showFaild();
        // INVISIBLE, unlike GONE, keeps the content's layout space while the loading or error
        // state shows; hideLoading makes it visible again.
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        loadStateView.showLoading();
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPrivacy(boolean isPrivate) {
        privateView.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        loadStateView.hiddenLoading();
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showImage(String url) {
        ImageLoader imageLoader = ImageLoader.withView(photoView);
        imageLoader.load(url);
        // The same drawable is shown while the image loads and if the load fails.
        imageLoader.placeholderAndError(R.drawable.icon_photo_list_loading);
        imageLoader.into(photoView);
    }

    @Override
    public void showUser(String url, String name) {
        ImageLoader imageLoader = ImageLoader.withView(avatarView);
        imageLoader.load(url);
        imageLoader.placeholderAndError(R.drawable.life_logined_avatar);
        imageLoader.into(avatarView);
        nameView.setText(name);
    }

    @Override
    public void showLikes(List<String> avatars) {
        likeListView.setImageUrlList(avatars);
    }

    @Override
    public void showLikeState(long photoId, boolean isLiked, int likeCount) {
        // Like state is kept by the LikeController, not set on likeCountView directly.
        likePresenter.updateLike(photoId, isLiked, likeCount);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
