package nordaria.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.commonUi.commonDialog.R;

/**
 * A dialog with one line of text input. The OK (positive) button does not dismiss by itself: its
 * listener checks the text and calls dismiss. The cancel (negative) button always dismisses.
 */
public class InputDialog extends CommonDialog {

    public EditText inputView;

    public InputDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog with the input field as its content.
     */
    public void create() {
        init();
        if (inputView == null) {
            LayoutInflater.from(context).inflate(R.layout.input_dialog_content, contentView);
            inputView = (EditText) contentView.findViewById(R.id.input_dialog_edit);
        }
    }

    public void setup() {
        create();
    }

    public TextView getInputView() {
        create();
        return inputView;
    }

    public String getInputText() {
        return getInputView().getText().toString();
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        setNegativeButton(text, listener);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    @Override
    public void setPositiveButton(String text, View.OnClickListener listener) {
        init();
        setButton(posButton, text, listener, false);
    }

    @Override
    public void show() {
        create();
        super.show();
    }
}
