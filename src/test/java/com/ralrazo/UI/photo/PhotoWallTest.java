package com.ralrazo.UI.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.request.StandIn;

import nordaria.photo2.PhotoIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo wall shows everyone's photos with like counts; a like reaches the owner's messages and the liker list. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {

    private static TextView text(View parent, int id) {
        return parent.findViewById(id);
    }

    @Test
    public void likeOnTheWallReachesOwnerMessagesAndLikers() throws Exception {
        StandIn.start();
        Users.online();
        long owner = Users.smsLogin("13800000201");
        Users.uploadPhoto();
        long liker = Users.smsLogin("13800000202");

        PhotoListActivity wall = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        Users.until(() -> wall.photoAdapter.getData().size() > 0);
        assertEquals(1, wall.photoAdapter.getData().size());
        // The 发现/我的 tabs are drawn in their own colour on the title bar's, clear of its buttons.
        ViewGroup tabStrip = wall.findViewById(R.id.layoutTab);
        int bar = ((ColorDrawable) wall.findViewById(R.id.title_bar).getBackground()).getColor();
        assertNotEquals(bar, ((TextView) ((ViewGroup) tabStrip.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
        assertTrue(tabStrip.getRight() <= ((View) wall.findViewById(R.id.my_photo_type).getParent()).getLeft());
        assertEquals(owner, wall.photoAdapter.getData().get(0).userId);
        TextView like = text(wall.photoWallView.getLayoutManager().findViewByPosition(0), R.id.tv_like);
        assertEquals("0", like.getText().toString());
        Users.click(like);
        Users.until(() -> "1".contentEquals(like.getText()));
        assertEquals("1", like.getText().toString());

        Users.smsLogin("13800000201");
        PhotoListActivity ownWall = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        Users.until(() -> ownWall.msgCountView.getVisibility() == View.VISIBLE && ownWall.photoAdapter.getData().size() > 0);
        assertEquals(View.VISIBLE, ownWall.msgCountView.getVisibility());
        assertEquals("1", ownWall.msgCountView.getText().toString());
        Users.click(ownWall.findViewById(R.id.img_msg));
        Intent messages = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PhotoMsgListActivity msgList = Robolectric.buildActivity(PhotoMsgListActivity.class, messages).setup().get();
        Users.until(() -> text(msgList.getWindow().getDecorView(), R.id.tvMsg) != null);
        assertEquals("用户" + liker + " 赞了你的照片", text(msgList.getWindow().getDecorView(), R.id.tvMsg).getText().toString());

        long photoId = ownWall.photoAdapter.getData().get(0).id;
        PhotoLikeListActivity likers = Robolectric.buildActivity(PhotoLikeListActivity.class,
                PhotoIntents.newLikeListIntent(RuntimeEnvironment.getApplication(), photoId, 1)).setup().get();
        Users.until(() -> text(likers.getWindow().getDecorView(), R.id.tvUserName) != null);
        assertEquals("点赞(1)", text(likers.getWindow().getDecorView(), R.id.tvTitle).getText().toString());
        assertEquals("用户" + liker, text(likers.getWindow().getDecorView(), R.id.tvUserName).getText().toString());
    }
}
