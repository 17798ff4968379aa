/*
 * Shows a dialog holding a GridView filled from the caller's adapter, with an optional title and
 * cancel button. These stay hidden until their setters raise hasTitle or hasCancel. show applies
 * both flags through updateViews, which hides any part whose flag is false, and then shows the
 * dialog.
 */
package nordaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.commonUi.commonDialog.R;

/**
 * Dialog showing a grid from an adapter. create() must run first. dismiss drops the dialog, so
 * show and the dialog setters cannot be used after it.
 */
public class ListDialog {

    //------------显示的View与子控件
    public Context context;
    public Dialog dialog;
    public ViewGroup root;
    public TextView titleView;
    public TextView cancelView;
    public GridView gridView;
    public Display display;
    //------------其他
    public boolean hasTitle = false;
    public boolean hasCancel = false;

    public ListDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ListDialog create() {
        // 获取自定义Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_dialog, null);
        //获取自定义Dialog布局中的控件
        root = (ViewGroup) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        gridView = (GridView) view.findViewById(R.id.gridView);
        // A ColorDrawable of 0 is fully transparent, so pressed or selected cells get no
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        cancelView = (TextView) view.findViewById(R.id.btn_neg);
        // 定义 Dialog布局和参数
        dialog = new Dialog(context, R.style.PetAlertDialogStyle);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.setContentView(view);
        // 调整dialog背景大小
        root.getLayoutParams().width = (int) (display.getWidth() * 0.80);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes any later dismiss call do nothing.
            dialog = null;
        }
    }

    public GridView getListView() {
        return gridView;
    }

    public ListDialog setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
        return this;
    }

    public ListDialog setCancelable(boolean yes) {
        dialog.setCancelable(yes);
        return this;
    }

    public final void updateViews() {
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (hasCancel) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置显示cancel
     */
    public ListDialog setCancelButton(String text, final View.OnClickListener clickListener) {
        hasCancel = true;

        // Null and empty text both fall back to the default cancel label.
        if (TextUtils.isEmpty(text))
            cancelView.setText("取消");
        else
            cancelView.setText(text);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button dismisses the dialog directly, so unlike dismiss() it keeps
                // the dialog field and the dialog can be shown again.
                if (clickListener != null) clickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置显示的列数目
     *
     * @param count 显示的列数目
     */
    public ListDialog setNumColumns(int count) {
        gridView.setNumColumns(count);
        return this;
    }

    /**
     * 设置Title
     */
    public ListDialog setTitle(String text) {
        hasTitle = true;
        // Only the empty string gets the placeholder title; null is passed to setText.
        if ("".equals(text)) {
            titleView.setText("标题");
        }
        else
            titleView.setText(text);
        return this;
    }

    public void show() {
        // Nothing is shown for a finishing Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        updateViews();
        dialog.show();
    }
}
