/*
 * Drives the pet profile section: two name labels, a birthday line and an avatar image, all read
 * from NickNameStore and UserInfoManager. Taps go through onClick, which either opens an input
 * dialog that saves a name and uploads user info, or fetches an avatar list and shows a grid
 * picker whose choice is posted to the server. Labels are refreshed directly and by
 * onSharedPreferenceChanged, which listens from construction until release. The refreshing flag
 * records a confirmed name edit so UserCardHelper.onResumeRefresh can send one notification and
 * clear it.
 */
package nordaria.profile;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Module.UserInfoManager;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.PetAvatarListRequest.PetAvatarListRequest;
import com.ralrazo.request.PetAvatarListRequest.PetAvatarListRequestParams;
import com.ralrazo.request.PetAvatarListRequest.PetAvatarListResult;
import com.ralrazo.request.PetAvatarUpdateRequest.PetAvatarUpdateRequest;
import com.ralrazo.request.PetAvatarUpdateRequest.PetAvatarUpdateRequestParams;
import com.ralrazo.request.PetAvatarUpdateRequest.PetAvatarUpdateResult;

import nordaria.account.AccountManager;
import nordaria.adapter.BaseListAdapter;
import nordaria.adapter.ViewHolder;
import nordaria.blur.ImageLoader;
import nordaria.dialog.InputDialog;
import nordaria.dialog.ListDialog;
import nordaria.game3.NickNameStore;
import nordaria.helper.SettingsPrefs;
import nordaria.helper.ToastUtils;
import nordaria.util.DateUtil;
import nordaria.util.TextFilters;
import nordaria.util.ThrottleUtil;

import java.util.Date;
import java.util.List;

public class PetProfileHelper extends ContextWrapper implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set true after a confirmed name edit; read and cleared by UserCardHelper.onResumeRefresh
     * through isRefreshing and setRefreshing.
     */
    public boolean refreshing = false;
    public View petParentView;
    public TextView nicknameSpriteView;
    public ImageView avatarView;
    public TextView birthdayView;
    public View rootView;
    public TextView nicknameView;

    /**
     * Expects layoutPetParent holding the pet name, avatar and birthday views, plus
     * tvNicknameSpriteForYou and setting_nickname under rootView; a missing view throws
     * NullPointerException because each lookup is used at once.
     */
    public PetProfileHelper(View rootView) {
        super(rootView.getContext());
        petParentView = rootView.findViewById(R.id.layoutPetParent);
        nicknameSpriteView = petParentView.findViewById(R.id.tv_nickname_sprite);
        avatarView = petParentView.findViewById(R.id.ivPetAvatar);
        birthdayView = petParentView.findViewById(R.id.tvBirthDay);
        avatarView.setOnClickListener(this);


        this.rootView = rootView;
        nicknameView = rootView.findViewById(R.id.tvNicknameSpriteForYou);
        nicknameSpriteView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        rootView.findViewById(R.id.setting_nickname).setOnClickListener(this);

        nicknameSpriteView.setText(NickNameStore.getPetName());
        nicknameView.setText(NickNameStore.getNickName());

        refreshProfile();
        // Must be paired with release, otherwise this helper stays registered for preference
        // changes.
        SettingsPrefs.registerSettingListener(this);
        // Starts cleared, so construction alone never triggers the resume notification.
        refreshing = false;
    }


    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Call once when the screen goes away; UserCardHelper.release does this for its pet helper.
     */
    public void release() {
        SettingsPrefs.unregisterSettingListener(this);
    }

    public final void editNickName() {
        InputDialog dialog = new InputDialog(this);
        dialog.create();
        dialog.setTitle("修改精灵对您的称呼");
        dialog.setMessage(nicknameView.getText().toString());
        dialog.setCancelButton(getString(R.string.cancel), null);
        // Both filters are appended to the input's existing filters, so those keep working; the
        // length filter caps input at 10 chars before the second filter runs.
        final TextView inputView = dialog.getInputView();
        InputFilter[] oldInputFilters = inputView.getFilters();
        InputFilter[] newInputFilters = TextFilters.appendFilter(oldInputFilters, new InputFilter.LengthFilter(10));
        inputView.setFilters(newInputFilters);
        inputView.setFilters(TextFilters.appendFilter(inputView.getFilters(), new TextFilters.ChineseTextFilter()));
        dialog.setOkButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickNameSprite = dialog.getInputText();
                // Empty input returns before dismiss, so the dialog stays open for another try.
                if (TextUtils.isEmpty(nickNameSprite)) {
                    ToastUtils.makeToast(getApplicationContext(), "新称呼不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Saved locally first, then uploaded; the label is not set here but by
                // onSharedPreferenceChanged when the nickname key changes.
                refreshing = true;
                NickNameStore.setNickName(nickNameSprite);
                AccountManager.getInstance().uploadUserInfo(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as editNickName but for the pet's own name in nicknameSpriteView, with analytics
     * events for confirm and cancel under one event id.
     */
    public final void editPetName() {
        InputDialog dialog = new InputDialog(this);
        dialog.create();
        dialog.setTitle("修改精灵昵称");
        dialog.setMessage(nicknameSpriteView.getText().toString());
        dialog.setCancelButton(getString(R.string.cancel), null);
        final TextView inputView = dialog.getInputView();
        InputFilter[] oldInputFilters = inputView.getFilters();
        InputFilter[] newInputFilters = TextFilters.appendFilter(oldInputFilters, new InputFilter.LengthFilter(10));
        inputView.setFilters(newInputFilters);
        inputView.setFilters(TextFilters.appendFilter(inputView.getFilters(), new TextFilters.ChineseTextFilter()));
        dialog.setOkButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 100153, "弹窗-点击确定");
                String nickNameSprite = dialog.getInputText();
                if (TextUtils.isEmpty(nickNameSprite)) {
                    ToastUtils.makeToast(getApplicationContext(), "新昵称不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                refreshing = true;
                NickNameStore.setPetName(nickNameSprite);
                AccountManager.getInstance().uploadUserInfo(true);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.submitEvent(v.getContext(), 100153, "弹窗-点击取消");
            }
        });
        dialog.show();
    }

    /**
     * Runs in the background; only a non-null result with a non-empty item list opens the picker,
     * while a failure or any other success ends in a toast.
     */
    public final void requestPetAvatars() {
        PetAvatarListRequest request = new PetAvatarListRequest();
        request.requestBackground(new PetAvatarListRequestParams(), new PetAvatarListRequest.PetAvatarListOnResponseListener() {


            @Override
            public void onRequestFail(PetAvatarListResult result) {
                ToastUtils.showToastShort("获取精灵头像列表失败");
            }


            @Override
            public void onRequestSuccess(PetAvatarListResult result) {
                if (result != null && result.response != null && result.response.items != null && !result.response.items.isEmpty()) {
                    showAvatarPicker(result.response.items);
                } else {
                    ToastUtils.showToastShort("精灵头像列表为空");
                }
            }

        });
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Null-safe; UserCardHelper shows this section when logged in and hides it when logged out.
     */
    public void setRootVisibility(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }

    }

    /**
     * 查看并选择精灵头像
     */
    public final void showAvatarPicker(final List<String> items) {
        // getBaseContext is the root view's context passed to super; it must be an Activity or the
        // cast throws ClassCastException, and a destroyed Activity skips the picker.
        final Activity context = (Activity) getBaseContext();

        if (context != null && !context.isDestroyed()) {
            // The current avatar URL is only used to mark the matching tile.
            String userAvatar = UserInfoManager.getInstance().getPetAvatar();
            final ListDialog dialog = new ListDialog(this);
            dialog.create();
            dialog.setTitle("选择精灵头像");
            dialog.setNumColumns(3);
            dialog.setCancelButton(null, null);
            dialog.setCancelable(true);
            AvatarAdapter adapter = new AvatarAdapter(items, userAvatar);
            dialog.setAdapter(adapter);
            // The tapped URL items.get(position) is posted; the dialog stays open until the update
            // responds and is dismissed on either outcome.
            dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Analytics.submitEvent(view.getContext(), 100152, "弹窗-选择头像" + position);
                    PetAvatarUpdateRequest request = new PetAvatarUpdateRequest();
                    PetAvatarUpdateRequestParams params = new PetAvatarUpdateRequestParams();
                    params.jsonPostParams.petAvatarUrl = items.get(position);
                    request.requestBackground(params, new PetAvatarUpdateRequest.PetAvatarUpdateOnResponseListener() {
                        @Override
                        public void onRequestFail(PetAvatarUpdateResult result) {
                            dialog.dismiss();
                            ToastUtils.showToastShort("精灵头像修改失败");
                        }

                        @Override
                        public void onRequestSuccess(PetAvatarUpdateResult result) {
                            dialog.dismiss();
                            // Only a non-empty returned URL counts as success; it is stored before
                            // refreshProfile so the redraw loads the new image.
                            if (result != null
                                    && result.response != null
                                    && !TextUtils.isEmpty(result.response.url)) {
                                UserInfoManager.getInstance().setPetAvatar(result.response.url);
                                refreshProfile();
                                ToastUtils.showToastShort("精灵头像修改成功");
                            } else {
                                ToastUtils.showToastShort("精灵头像修改失败");
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    /**
     * Redraws birthday and avatar from UserInfoManager; a create time of zero or less clears the
     * birthday text, and icon_pet_avatar serves as placeholder and error image.
     */
    public final void refreshProfile() {
        long creteTime = UserInfoManager.getInstance().getCreateTime();
        if (creteTime > 0) {
            birthdayView.setText(DateUtil.formatDate("yyyy年MM月dd日", new Date(creteTime)));
        } else {
            birthdayView.setText("");
        }
        ImageLoader imageLoader = ImageLoader.withView(avatarView);
        imageLoader.placeholderAndError(R.drawable.icon_pet_avatar);
        imageLoader.load(UserInfoManager.getInstance().getPetAvatar());
        imageLoader.into(avatarView);
    }

    @Override
    public void onClick(View v) {
        // When ThrottleUtil reports a rapid call the tap is dropped, so a second tap in that
        // window opens nothing.
        if (ThrottleUtil.isRapidCall()) return;
        switch (v.getId()) {
            case R.id.tv_nickname_sprite:
                editPetName();
                break;
            // The label and the setting_nickname row both edit the same name.
            case R.id.tvNicknameSpriteForYou:
            case R.id.setting_nickname:
                editNickName();
                break;
            case R.id.ivPetAvatar:
                requestPetAvatars();
                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.equals(key, "config_key_nick_name")) {
                nicknameView.setText(NickNameStore.getNickName());
            } else if (TextUtils.equals(key, "config_key_nick_name_sprite")) {
                nicknameSpriteView.setText(NickNameStore.getPetName());
            } else if (TextUtils.equals(key, "config_key_user_info")) {
                refreshProfile();
            }
        }
    }


    /**
     * Grid adapter over avatar URLs that marks the tile equal to the current avatar.
     */
    public static class AvatarAdapter extends BaseListAdapter<String> {

        /**
         * Index of the current avatar in items, or -1 when none matches so no tile is marked.
         */
        public int selectedIndex = -1;

        /**
         * Linear scan that breaks on the first hit, so with duplicates the first match wins; e.g.
         * items [a, b, b] with selected b give 1, while an empty selected URL leaves -1.
         */
        public AvatarAdapter(List<String> items, String selectedAvatar) {
            super(items, R.layout.layout_card_pet_avatar_list);
            if (!TextUtils.isEmpty(selectedAvatar)) {
                for (int i = 0; i < items.size(); i++) {
                    String item = items.get(i);
                    if (!TextUtils.isEmpty(item)) {
                        if (TextUtils.equals(selectedAvatar, item)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void bindView(ViewHolder vHolder, int position, String item) {
            ImageView ivIcon = vHolder.findView(R.id.ivIcon);
            ImageLoader imageLoader = ImageLoader.withView(ivIcon);
            imageLoader.load(item);
            imageLoader.placeholderAndError(R.drawable.icon_pet_avatar);
            imageLoader.into(ivIcon);
            ImageView ivSelected = vHolder.findView(R.id.ivSelected);
            // Both branches set visibility, so a reused item view never keeps a stale mark;
            // INVISIBLE keeps the mark's space in the cell.
            if (position == selectedIndex) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                ivSelected.setVisibility(View.INVISIBLE);
            }
        }
    }
}
