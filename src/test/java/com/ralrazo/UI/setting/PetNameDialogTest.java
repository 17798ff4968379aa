package com.ralrazo.UI.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import nordaria.game3.NickNameStore;
import nordaria.util.ThrottleUtil;

/** The settings card renames the pet through the input dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PetNameDialogTest {

    @Before
    public void setUp() {
        CalendarApp.appContext = RuntimeEnvironment.getApplication();
    }

    private Dialog openPetNameDialog(UISettingAty activity) {
        ThrottleUtil.lastClickTime = -1L;
        activity.findViewById(R.id.tv_nickname_sprite).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void enteredPetNameIsSavedAndShown() {
        UISettingAty activity = Robolectric.buildActivity(UISettingAty.class).setup().get();
        Dialog dialog = openPetNameDialog(activity);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_dialog_edit)).setText("团子");
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals("团子", NickNameStore.getPetName());
        assertEquals("团子", ((TextView) activity.findViewById(R.id.tv_nickname_sprite)).getText().toString());
    }

    @Test
    public void emptyNameKeepsTheDialogOpenAndCancelCloses() {
        UISettingAty activity = Robolectric.buildActivity(UISettingAty.class).setup().get();
        String before = NickNameStore.getPetName();
        Dialog dialog = openPetNameDialog(activity);
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(before, NickNameStore.getPetName());

        dialog.findViewById(R.id.common_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(before, NickNameStore.getPetName());
    }

    @Test
    public void tapOnTheNicknameOpensItsDialogAndSavesTheNewName() {
        UISettingAty activity = Robolectric.buildActivity(UISettingAty.class).setup().get();
        ThrottleUtil.lastClickTime = -1L;
        activity.findViewById(R.id.tvNicknameSpriteForYou).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog opened on the nickname tap", dialog);
        assertTrue(dialog.isShowing());
        assertEquals("修改精灵对您的称呼", ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.input_dialog_edit)).setText("小主人");
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals("小主人", NickNameStore.getNickName());
        assertEquals("小主人", ((TextView) activity.findViewById(R.id.tvNicknameSpriteForYou)).getText().toString());
    }
}
