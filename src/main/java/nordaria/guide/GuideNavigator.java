/*
 * Keeps the current onboarding step in settings and opens the activity for it. Each advance or
 * reset method writes a step and then calls launchCurrentGuide, which picks the activity from the
 * stored value. -1, or any value other than 0 to 2, opens the main screen. A missing setting
 * counts as step 0, the permission guide, so a fresh install starts there.
 */
package nordaria.guide;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.guide.UIGiftGuideActivity;
import com.ralrazo.UI.guide.UIPermissionGuideActivity;
import com.ralrazo.UI.guide.UIUserGuideActivity;

import nordaria.account.AccountManager;
import nordaria.helper.SettingsPrefs;
import nordaria.task2.ProtectServiceHelper;

/**
 * Stores the current guide step in settings under <b>config_key_guide_setp</b>:
 * <ul>
 * <li>0 - permission guide</li>
 * <li>1 - user guide</li>
 * <li>2 - gift guide</li>
 * <li>-1 - guide finished, main screen</li>
 * </ul>
 */
public class GuideNavigator {

	private static final String KEY_GUIDE_STEP = "config_key_guide_setp";

	static final int PERMISSION = 0;
	static final int USER = 1;
	static final int GIFT = 2;

	public static void resetGuide(Context context) {
		// Despite the name, -1 ends the guide and opens the main screen.
		SettingsPrefs.putSettingInt(KEY_GUIDE_STEP, -1);
		launchCurrentGuide(context);
	}

	public static void advanceToUserGuide(Context context) {
		SettingsPrefs.putSettingInt(KEY_GUIDE_STEP, USER);
		launchCurrentGuide(context);
		// Runs after the user guide has already been started.
		ProtectServiceHelper.removeWifiService();
	}

	public static void advanceGuide(Context context, boolean forNewUser) {
		// The gift guide appears only for a new user who is logged in; every other case finishes
		// the guide.
		if (AccountManager.getInstance().isLoggedIn() && forNewUser) {
			SettingsPrefs.putSettingInt(KEY_GUIDE_STEP, GIFT);
		} else {
			SettingsPrefs.putSettingInt(KEY_GUIDE_STEP, -1);
		}
		launchCurrentGuide(context);
	}

	public static void launchCurrentGuide(Context context) {
		int step = SettingsPrefs.getSettingInt(KEY_GUIDE_STEP, 0);
		Intent intent;
		switch (step) {
		case PERMISSION:
			intent = new Intent(context, UIPermissionGuideActivity.class);
			break;
		case USER:
			intent = new Intent(context, UIUserGuideActivity.class);
			break;
		case GIFT:
			intent = new Intent(context, UIGiftGuideActivity.class);
			break;
		default:
			intent = new Intent(context, UIMainActivity.class);
		}
		context.startActivity(intent);
	}

	public static boolean isGuideActive() {
		// An absent setting reads as 0, so the guide counts as active until -1 is stored.
		return SettingsPrefs.getSettingInt(KEY_GUIDE_STEP, 0) != -1;
	}
}
