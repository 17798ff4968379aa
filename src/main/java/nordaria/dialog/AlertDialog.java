/*
 * Builds an alert dialog with an optional title, an optional message and up to three buttons.
 * create inflates the layout, hides every part and creates the Dialog, so it must run before any
 * setter. The setters fill in text and raise the has* flags, and show calls updateButtons to make
 * the flagged parts visible and style the buttons. Each button runs its listener, if one was
 * given, and then dismisses the dialog. The flags are never cleared, so a part once set stays
 * visible on later shows.
 */
package nordaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.commonUi.commonDialog.R;

import java.util.ArrayList;
import java.util.List;

public class AlertDialog {

    //------------显示的View与子控件
    public Context context;
    public Dialog dialog;
    public ViewGroup root;
    public TextView titleView;
    public TextView messageView;
    public Button negButton;
    public Button posButton;
    public Button neutralButton;
    public Display display;


    //------------其他
    public boolean hasTitle = false;
    public boolean hasMessage = false;
    public boolean hasPositive = false;
    public boolean hasNegative = false;
    public boolean hasNeutral = false;


    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialog create() {
        // 获取自定义Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        //获取自定义Dialog布局中的控件
        root = (ViewGroup) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        neutralButton = (Button) view.findViewById(R.id.btn_neu);
        neutralButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        // 定义 Dialog布局和参数
        dialog = new Dialog(context, R.style.PetAlertDialogStyle);
        // The translucent status bar flag is added to the window before the content is set.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.setContentView(view);
        // 调整dialog背景大小
        root.getLayoutParams().width = (int) (display.getWidth() * 0.95);
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public TextView getMessageView(){
        return messageView;
    }

    public AlertDialog setCancelable(boolean yes) {
        dialog.setCancelable(yes);
        return this;
    }

    public AlertDialog setBackgroundClickListener(View.OnClickListener listener) {
        // The view is looked up in the dialog's content, so create must have run first.
        View view = dialog.findViewById(R.id.pet_dialog_background);
        view.setOnClickListener(listener);
        return this;
    }

    public final void updateButtons() {
        // With neither a title nor a message set, a default title string is shown so the dialog is
        // not blank.
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // Buttons are collected in a fixed order: negative, neutral, positive. That order decides
        // which button counts as first and which as last below.
        List<View> buttons = new ArrayList<View>();
        if (hasNegative) {
            negButton.setVisibility(View.VISIBLE);
            buttons.add(negButton);
        }
        if (hasNeutral) {
            neutralButton.setVisibility(View.VISIBLE);
            buttons.add(neutralButton);
        }
        if (hasPositive) {
            posButton.setVisibility(View.VISIBLE);
            buttons.add(posButton);
        }

        int size = buttons.size();
        // When no button is set, a positive button with the default label and no listener is
        // added, and it just dismisses. size stays 0, so the size <= 1 branch styles it as the
        // only button.
        if (size == 0) {
            setPositiveButton("确定", null);
            posButton.setVisibility(View.VISIBLE);
            buttons.add(posButton);
        } else if (size == 1) {
        } else if (size == 2) {

        } else if (size == 3) {

            // With three buttons, the middle one gets the same background that the end buttons get
            // below.
            buttons.get(1).setBackgroundResource(R.drawable.dialog_btn);

        } else {
            return;
        }


        // A single button, including the added default, sits at index 0. With two or three
        // buttons, the first and last are styled, for example negative and positive.
        if (size <= 1) {
            buttons.get(0).setBackgroundResource(R.drawable.dialog_btn);

        } else {
            buttons.get(0).setBackgroundResource(R.drawable.dialog_btn);
            buttons.get(size - 1).setBackgroundResource(R.drawable.dialog_btn);
        }
    }

    /**
     * 设置Title
     */
    public AlertDialog setTitleRes(int id) {
        setTitle(context.getString(id));
        return this;
    }

    public AlertDialog setTitle(String text) {
        hasTitle = true;
        // Null and empty text both get a placeholder title.
        if (TextUtils.isEmpty(text))
            titleView.setText("标题");
        else
            titleView.setText(text);
        return this;
    }

    /**
     * This goes through setMessageText, so an empty string resource also gets the placeholder.
     */
    public AlertDialog setMessageRes(int resid) {
        setMessageText(context.getString(resid));
        return this;
    }

    /**
     * 设置Message
     */
    public AlertDialog setMessage(CharSequence text) {
        hasMessage = true;
        // Only null gets the placeholder here; an empty CharSequence is shown as it is.
        if (text == null) {
            messageView.setText("内容");
        } else {
            messageView.setText(text);
        }
        return this;
    }

    public AlertDialog setMessageText(String text) {
        hasMessage = true;
        if (TextUtils.isEmpty(text)) {
            messageView.setText("内容");
        } else {
            messageView.setText(text);
        }
        return this;
    }

    public AlertDialog setMessageGravity(String type) {
        // Any value other than "left" or "right", including null, centers the message.
        if (TextUtils.equals (type, "left")) {
            messageView.setGravity(Gravity.START);
        } else if (TextUtils.equals(type, "right")) {
            messageView.setGravity(Gravity.END);
        } else {
            messageView.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public AlertDialog setMessageGravityValue(int value) {
        messageView.setGravity(value);
        return this;
    }

    public AlertDialog setMessageAlignLeft(){
        if (messageView != null){
            // Unlike the other message setters, this one does nothing if create has not run.
            messageView.setGravity(Gravity.LEFT);
        }
        return this;
    }

    /**
     * 设置显示negtive
     */
    public AlertDialog setNegativeButtonRes(int res, View.OnClickListener listener) {
        setNegativeButton(context.getString(res), listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener clickListener) {
        hasNegative = true;
        // Only the empty string gets the default label; null is passed straight to setText.
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, and the dialog is dismissed afterwards even
                // when no listener was given.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置显示neutral
     */
    public AlertDialog setNeutralButtonRes(int res, View.OnClickListener listener) {
        setNeutralButton(context.getString(res), listener);
        return this;
    }

    public AlertDialog setNeutralButton(String text, final View.OnClickListener clickListener) {
        hasNeutral = true;
        if ("".equals(text)) {
            neutralButton.setText("跳过");
        } else {
            neutralButton.setText(text);
        }
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置显示positive
     */
    public AlertDialog setPositiveButtonRes(int res, View.OnClickListener listener) {
        setPositiveButton(context.getString(res), listener);
        return this;
    }

    /**
     * Works like setPositiveButton but takes styled text; here null, not the empty string, selects
     * the default label.
     */
    public AlertDialog setPositiveButtonSpan(SpannableString text, final View.OnClickListener clickListener) {
        hasPositive = true;
        if (text == null) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener clickListener) {
        hasPositive = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        // On a finishing Activity nothing happens, and updateButtons is not run either.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        updateButtons();
        dialog.show();
    }
}
