/*
 * Wires the close-account row inside the given root view to open AccountCloseActivity, and lets
 * callers show or hide that root; UserCardHelper toggles it to match login state.
 */
package nordaria.profile;

import android.content.ContextWrapper;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.setting.AccountCloseActivity;

import nordaria.util2.ActivityTracker;

public class AccountCloseHelper extends ContextWrapper {

    public final View rootView;


    /**
     * The root view must contain setting_close_account, since bindClick runs here and dereferences
     * the lookup at once.
     */
    public AccountCloseHelper(View rootView) {
        super(rootView.getContext());
        this.rootView = rootView;
        bindClick();
    }


    public void bindClick() {
        final View settingCloseAccount = rootView.findViewById(R.id.setting_close_account);
        settingCloseAccount.setOnClickListener(v -> ActivityTracker.startActivity(AccountCloseActivity.class));
    }


    public void setVisible(int visibility) {
        rootView.setVisibility(visibility);
    }


}
