package com.ralrazo.UI.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.StandIn;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListRequest;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListRequestParams;
import com.ralrazo.request.PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListResult;

import java.util.ArrayList;
import java.util.List;

import nordaria.photo2.PhotoIntents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The photo detail: like and report on another's photo; private and delete on one's own. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    private long owner;
    private long photo;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Users.online();
        owner = Users.smsLogin("13800000301");
        photo = Users.uploadPhoto();
    }

    private PhotoDetailActivity openDetail() throws Exception {
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class,
                PhotoIntents.newPhotoDetailIntent(RuntimeEnvironment.getApplication(), photo, owner)).setup().get();
        Users.until(() -> detail.nameView.getText().length() > 0 || detail.isFinishing());
        return detail;
    }

    /** Opens the "更多" menu and picks the item with this text. */
    private static void pickMenu(PhotoDetailActivity detail, String label) throws Exception {
        Users.click(detail.moreButton);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_root);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && label.contentEquals(((TextView) item).getText())) {
                Users.click(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void otherUserLikesAndReports() throws Exception {
        Users.smsLogin("13800000302");
        PhotoDetailActivity detail = openDetail();
        assertEquals("用户" + owner, detail.nameView.getText().toString());

        Users.click(detail.likeCountView);
        Users.until(() -> detail.likeListView.imageUrls != null && detail.likeListView.imageUrls.size() == 1);
        assertEquals("1", detail.likeCountView.getText().toString());
        assertEquals(1, detail.likeListView.imageUrls.size());

        pickMenu(detail, "举报");
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoReportActivity reportScreen = Robolectric.buildActivity(PhotoReportActivity.class, report).setup().get();
        ShadowToast.reset();
        Users.click(reportScreen.findViewById(R.id.item_photo_report_porn));
        Users.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerMakesPhotoPrivateThenDeletesIt() throws Exception {
        PhotoDetailActivity detail = openDetail();
        pickMenu(detail, "设置私密");
        PhotoDetailActivity shown = detail;
        Users.until(() -> shown.privateView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.privateView.getVisibility());

        Users.smsLogin("13800000303");
        List<PetPhotoDiscoveryListResult.Response.Items> wall = new ArrayList<>();
        boolean[] done = {false};
        new PetPhotoDiscoveryListRequest().requestBackground(new PetPhotoDiscoveryListRequestParams().setPage(1).setPageSize(20),
                new PetPhotoDiscoveryListRequest.PetPhotoDiscoveryListOnResponseListener() {
                    @Override
                    public void onRequestSuccess(PetPhotoDiscoveryListResult result) {
                        wall.addAll(result.response.items);
                        done[0] = true;
                    }

                    @Override
                    public void onRequestFail(PetPhotoDiscoveryListResult result) {
                    }
                });
        Users.until(() -> done[0]);
        assertTrue(done[0]);
        for (PetPhotoDiscoveryListResult.Response.Items item : wall) {
            assertNotEquals(photo, item.id);
        }

        Users.smsLogin("13800000301");
        detail = openDetail();
        pickMenu(detail, "删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        Users.click(confirm.findViewById(R.id.tvConfirm));
        PhotoDetailActivity deleted = detail;
        Users.until(deleted::isFinishing);
        assertEquals("照片已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        ShadowToast.reset();
        PhotoDetailActivity gone = openDetail();
        assertEquals("照片已删除", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.isFinishing());
    }
}
