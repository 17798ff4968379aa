/*
 * Dialog that hides the soft keyboard and clears focus each time it is dismissed, so the keyboard
 * does not outlive the window. It also carries a listener slot and a settings object obtained from
 * WeatherDbManager when the dialog is constructed.
 */
package nordaria.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import nordaria.location.CitySelectionListener;
import nordaria.location.DisplayHost;
import nordaria.location.WeatherDbManager;

public class InputDismissDialog extends Dialog {

    public CitySelectionListener dismissListener = null;
    public DisplayHost settings = null;

    public InputDismissDialog(Context context, int themeResId) {
        super(context, themeResId);
        settings = WeatherDbManager.getInstance(getContext());
    }

    public void hideKeyboard() {
        final Context context = getContext();
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the input service is missing or no view in the dialog has focus;
        // focus is read again after hiding before it is cleared.
        if (inputMethodManager != null && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
        }
    }

    public void setDismissListener(CitySelectionListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the dialog window and its focused
        // view still exist to supply a window token.
        hideKeyboard();
        super.dismiss();
    }
}
