package com.ralrazo.UI.setting;

import static com.ralrazo.UI.login.LoginSteps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralrazo.Module.UserInfoManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.login.LoginSteps;
import com.ralrazo.UI.tools.PhotoPickActivity;
import com.ralrazo.request.StandIn;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import nordaria.account.AccountManager;
import nordaria.util.PhotoPickHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user card in Settings: name, avatar, coins, pet profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {

    private UISettingAty settings;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        AccountManager.getInstance().logout();
    }

    private UISettingAty loggedInSettings(String phone) throws Exception {
        LoginSteps.logIn(phone);
        settings = Robolectric.buildActivity(UISettingAty.class).setup().get();
        LoginSteps.settle();
        return settings;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void renameAndNewAvatarReachServerAndCard() throws Exception {
        loggedInSettings("13800000011");
        assertEquals("0", ((TextView) settings.findViewById(R.id.tvUseWater)).getText().toString());

        click(settings.findViewById(R.id.tvLoginNickName));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_edit)).setText("小明");
        click(input.findViewById(R.id.common_dialog_positive));
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", AccountManager.getInstance().getLoginInfo().userName);
        assertEquals("小明", ((TextView) settings.findViewById(R.id.tvLoginNickName)).getText().toString());
        String token = AccountManager.getInstance().getLoginInfo().tqToken;
        assertTrue(LoginSteps.serverGet("/api/user/profile", token).contains("\"userName\":\"小明\""));

        // Avatar: pick a photo from the gallery; it is cropped and uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(settings.findViewById(R.id.ivAvatar));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        LoginSteps.settle();
        assertEquals("头像替换成功", ShadowToast.getTextOfLatestToast());
        String avatar = AccountManager.getInstance().getUserAvatar();
        assertFalse(avatar.isEmpty());
        assertTrue(LoginSteps.serverGet("/api/user/profile", token).contains(avatar));
    }

    @Test
    public void aPhotoTakenWhileThePickerIsTurnedBecomesTheAvatar() throws Exception {
        loggedInSettings("13800000014");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(settings.findViewById(R.id.ivAvatar));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PhotoPickActivity> picker = Robolectric.buildActivity(PhotoPickActivity.class, pick).setup();
        Uri output = shadowOf(picker.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(PhotoPickHelper.getPhotoDir(), output.getLastPathSegment());
        // The screen turns while the camera is in front: the camera is not opened again.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        picker.recreate();
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        }
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", taken);
        shadowOf(picker.get()).callOnActivityResult(PhotoPickActivity.REQUEST_CAMERA, Activity.RESULT_OK, null);
        LoginSteps.settle();
        assertEquals("头像替换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().getUserAvatar().isEmpty());
    }

    @Test
    public void petAvatarIsChosenFromTheServerList() throws Exception {
        loggedInSettings("13800000012");
        click(settings.findViewById(R.id.ivPetAvatar));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        String chosen = (String) grid.getAdapter().getItem(1);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        LoginSteps.settle();
        assertEquals("精灵头像修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, UserInfoManager.getInstance().getPetAvatar());
    }

    @Test
    public void logoutTurnsTheCardBackIntoALoginButton() throws Exception {
        loggedInSettings("13800000013");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvOrderList).getVisibility());
        click(settings.findViewById(R.id.tvToLogout));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvToLogin).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tvOrderList).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_close_account_card).getVisibility());
    }
}
