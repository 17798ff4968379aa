package com.ralrazo.UI.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralrazo.UI.R;
import com.ralrazo.UI.photo.PhotoListActivity;
import com.ralrazo.UI.photo.Users;
import com.ralrazo.request.StandIn;

import nordaria.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A photo taken in the game is published and then shows in the user's own photos ("我的"). */
@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Users.online();
    }

    private PhotoShareActivity openGamePhoto() throws Exception {
        // What the game's TakePhoto hands over: the picture as a data URL.
        PhotoShareActivity.imagePath = Users.PET_PNG;
        PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class).putExtra("qrType", 0)).setup().get();
        Users.until(() -> share.photoBitmap != null);
        return share;
    }

    @Test
    public void publishedPhotoShowsInMine() throws Exception {
        Users.smsLogin("13800000101");
        PhotoShareActivity share = openGamePhoto();

        Users.click(share.findViewById(R.id.tvUploadServer));
        Users.until(share::isFinishing);

        assertEquals("照片发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(mine.getBooleanExtra("intent_data_key_jump_to_mine", false));
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, mine).setup().get();
        Users.until(() -> list.myPhotoAdapter.getData().size() == 1);
        assertEquals(1, list.myPhotoAdapter.getData().size());
        assertEquals("PUBLIC", list.myPhotoAdapter.getData().get(0).privacyStatus);
        assertTrue(list.myPhotoAdapter.getData().get(0).imageUrl.startsWith("data:image/"));
        assertEquals("全部(1)", list.myPhotoTypeView.getText().toString());
    }

    @Test
    public void rotatedScreenKeepsThePhoto() throws Exception {
        PhotoShareActivity.imagePath = Users.PET_PNG;
        org.robolectric.android.controller.ActivityController<PhotoShareActivity> screen = Robolectric.buildActivity(PhotoShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoShareActivity.class).putExtra("qrType", 0)).setup();
        Users.until(() -> screen.get().photoBitmap != null);

        screen.recreate();
        Users.until(() -> screen.get().photoBitmap != null || screen.get().isFinishing());
        assertFalse(screen.get().isFinishing());
        assertTrue(screen.get().photoBitmap != null);
    }

    @Test
    public void shareOpensTheChannelSheet() throws Exception {
        PhotoShareActivity share = openGamePhoto();

        Users.click(share.findViewById(R.id.tvSharePhoto));

        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        assertTrue(((android.view.ViewGroup) sheet.getContentView().findViewById(R.id.layout_shareChannels)).getChildCount() > 0);
    }

    @Test
    public void uploadLoggedOutFailsAndStays() throws Exception {
        AccountManager.getInstance().logout();
        PhotoShareActivity share = openGamePhoto();

        Users.click(share.findViewById(R.id.tvUploadServer));
        Users.until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("图片上传失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());
    }
}
