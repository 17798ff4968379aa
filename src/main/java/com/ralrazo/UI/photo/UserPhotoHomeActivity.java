/*
 * Shows one user's photo wall as a grid of that user's items, with an info card holding avatars,
 * names and the id. onCreate hides the card's children, then setupList reads the user id from the
 * intent and hands it to a UserPhotoListAdapter, which loads its own pages. When the adapter's
 * first successful response carries the user record, bindUserInfo fills the card and reveals it.
 * Tapping the card or the pet background logs an analytics event, and opens settings only when the
 * shown user is the logged-in one.
 */
package com.ralrazo.UI.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.adapter.UserPhotoListAdapter;
import com.ralrazo.UI.setting.UISettingAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.UserHomeRequest.UserHomeResult;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.account.AccountManager;
import nordaria.helper.DisplayUtil;
import nordaria.photo2.PhotoLikeManager;
import nordaria.photo2.PhotoViewHolder;
import nordaria.view.ViewUtils;

public class UserPhotoHomeActivity extends BaseActivity implements View.OnClickListener {

    public long userId;

    /**
     * Stores the id under the key setupList reads back.
     */
    public static Intent createIntent(Context context, long userId) {
        Intent intent = new Intent(context, UserPhotoHomeActivity.class);
        intent.putExtra("INTENT_DATA_KEY_USER_ID", userId);
        return intent;
    }

    private void onBackClick(View v) {
        finish();
    }

    public final void setupList() {
        // -1 is the default for a missing extra, so the page closes without building the list; a
        // caller passing -1 as a real id gets the same result.
        userId = getIntent().getLongExtra("INTENT_DATA_KEY_USER_ID", -1);
        if (userId == -1) {
            finish();
            return;
        }
        UserPhotoListAdapter listAdapter = new UserPhotoListAdapter(userId);
        // Fires when the adapter stores the user record from its first successful page.
        listAdapter.setUserListener(new UserPhotoListAdapter.OnUserLoadListener() {
            @Override
            public void onUserLoaded(UserHomeResult.Response.User user) {
                bindUserInfo(user);
            }
        });
        listAdapter.setup(findViewById(R.id.user_photo_list));
        loadItems(listAdapter);
    }

    /**
     * Gives the adapter a like manager whose change callback re-applies the stored like states to
     * the current items and resets the adapter data with the result, so the like marks on tiles
     * follow the manager's state.
     */
    public final void loadItems(UserPhotoListAdapter listAdapter) {
        listAdapter.setLikeListener(PhotoLikeManager.create(this, new PhotoLikeManager.ItemsChangeListener() {
            @Override
            public void onItemsChanged(PhotoLikeManager likeManager) {
                if (listAdapter != null) {
                    listAdapter.setNewData(likeManager.applyLikeToList(listAdapter.getData()));
                }
            }
        }));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the children keep their space while hidden; the card
     * itself stays visible and clickable.
     */
    public final void setInfoCardVisible(boolean visible) {
        ViewGroup group = findViewById(R.id.user_info_card);
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            group.getChildAt(i).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final void bindUserInfo(UserHomeResult.Response.User user) {
        // The 24dp radius is converted to pixels and placed at positions 0, 1, 6 and 7 of the
        // eight-value radius array. The other four values are 0, so only two corners are rounded.
        float dp24 = DisplayUtil.dipToPixels(24);
        float[] corners = new float[] { dp24, dp24, 0, 0, 0, 0, dp24, dp24 };
        findViewById(R.id.pet_info_bg).setBackground(ViewUtils.createRoundRectDrawable(0xFFFFA6BD, 0xFFFFA6BD, 0, corners));
        PhotoViewHolder.loadUserAvatar(findViewById(R.id.civ_user_avastar), user.userAvatar);
        PhotoViewHolder.loadPetAvatar(findViewById(R.id.civ_pet_avastar), user.petAvatar);
        TextView tvUserName = findViewById(R.id.user_name);
        // A null or empty user name falls back to a default nickname derived from the user id.
        if (!TextUtils.isEmpty(user.userName)) {
            tvUserName.setText(user.userName);
        } else {
            tvUserName.setText(AccountManager.getDefaultNickName(user.userId));
        }
        TextView tvUserId = findViewById(R.id.user_id);
        tvUserId.setText("ID:" + user.userId);
        TextView tvUserPetName = findViewById(R.id.pet_name);
        tvUserPetName.setText(user.spriteName);
        setInfoCardVisible(true);
    }

    @Override
    public void onClick(View view) {
        // The event is submitted on every click, even when the settings page does not open.
        Analytics.submitEvent(view.getContext(), 100145);
        if (AccountManager.getInstance().isLoggedIn()
                && AccountManager.getInstance().getLoginInfo().userId == userId) {
            startActivity(new Intent(this, UISettingAty.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_photo_wall_activity);
        disableViewEffect(R.id.title_bar);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));
        // Hidden before setupList so the empty card does not show while the first page loads.
        setInfoCardVisible(false);
        setupList();
        findViewById(R.id.user_info_card).setOnClickListener(this);
        findViewById(R.id.pet_info_bg).setOnClickListener(this);
    }
}
