/*
 * Shows a transparent dialog of text menu entries below an anchor view, lined up with its end
 * edge, and reports the id of the tapped entry to a listener. Builder gathers the entries and the
 * listener and hands them to a new dialog. onCreate inflates the layout, adds the entries with
 * dividers between them, and positions the window through applyWindowParams. Without showAtAnchor,
 * a fixed default offset is used. Any tap on an entry dismisses the dialog.
 */
package nordaria.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

import nordaria.util2.DensityUtil;
import nordaria.util2.ResourceUtil;
import nordaria.util2.ScreenUtils;
import nordaria.util2.WindowInsetsUtil;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuDialog extends Dialog implements View.OnClickListener {

    public LinearLayout itemContainer;
    public List<MenuItem> items;
    public OnMenuItemClickListener listener;
    public int[] anchorLocation;

    public PopupMenuDialog(@NonNull Context context) {
        super(context, R.style.transparent_dialog);
    }


    /**
     * x is the gap from the anchor's right edge to the screen's right edge, because END gravity
     * measures x from that side. For example, a screen width of 1080 with the anchor's left at 900
     * and width 100 gives x = 80. y is the anchor's bottom minus the status bar height. The
     * measured size is used, so the anchor must already be measured. show() runs onCreate only on
     * the first display, so applyWindowParams is called again to apply a new anchor on later
     * shows. A null anchor shows nothing.
     */
    public void showAtAnchor(View anchor) {
        if (anchor != null) {
            anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            anchorLocation[0] = ScreenUtils.getScreenWidth() - anchorLocation[0] - anchor.getMeasuredWidth();
            anchorLocation[1] += anchor.getMeasuredHeight() - WindowInsetsUtil.getStatusBarHeight();
            show();
            applyWindowParams();
        }
    }

    public final void addMenuItemView(MenuItem menuItem) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(menuItem.text);
        textView.setTextColor(menuItem.color);
        textView.setOnClickListener(this);
        // Each entry is 130 by 41 dp and carries its MenuItem in this tag, which onClick reads
        // back.
        textView.setTag(R.id.menu_item_action, menuItem);
        itemContainer.addView(textView, new LinearLayout.LayoutParams(DensityUtil.dipToPx
                (130.0F), DensityUtil.dipToPx(41.0F)));
    }

    public final void addDivider() {
        View view = new View(getContext());
        view.setBackgroundColor(ResourceUtil.getColor(R.color.gray_2));
        itemContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtil.dipToPx(1.0F)));
    }

    /**
     * A divider goes before every entry but the first, so three entries get two dividers. A null
     * list adds nothing.
     */
    public final void addMenuItems() {
        boolean hasAdd = false;
        if (items != null) {
            for (MenuItem item : items) {
                if (hasAdd) {
                    addDivider();
                }
                addMenuItemView(item);
                hasAdd = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A view without a MenuItem tag skips the listener but still dismisses the dialog.
        if (v.getTag(R.id.menu_item_action) instanceof MenuItem) {
            MenuItem menuItem = (MenuItem) v.getTag(R.id.menu_item_action);
            if (listener != null) {
                listener.onItemClick(menuItem.id);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_menu);
        itemContainer = findViewById(R.id.ll_root);
        addMenuItems();
        applyWindowParams();
    }

    public final void applyWindowParams() {
        // Default offset used when the dialog is shown without showAtAnchor.
        if (anchorLocation == null) {
            anchorLocation = new int[]{20, 30};
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnimations);

        // The current attributes are copied first, so only size, position and gravity change.
        layoutParams.copyFrom(window.getAttributes());

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = anchorLocation[0];
        layoutParams.y = anchorLocation[1];
        layoutParams.gravity = Gravity.END | Gravity.TOP;

        window.setAttributes(layoutParams);
    }

    public interface OnMenuItemClickListener {
        void onItemClick(int id);
    }

    public static class Builder {
        public List<MenuItem> items;
        public Context context;
        public OnMenuItemClickListener listener;

        public Builder(Context context) {
            items = new ArrayList<>();
            this.context = context;
        }

        public Builder addItem(String text, int id) {
            items.add(new MenuItem(id, text, Color.BLACK));
            return this;
        }

        public Builder setListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupMenuDialog build() {
            PopupMenuDialog popupMenuDialog = new PopupMenuDialog(context);
            popupMenuDialog.listener = listener;
            // The builder's list is handed over by reference, and entries are added in onCreate,
            // so items added to the builder after build but before the first show also appear.
            popupMenuDialog.items = items;
            return popupMenuDialog;
        }
    }

    public static class MenuItem {
        public int id;
        public String text;
        public int color;

        public MenuItem(int id, String text, int color) {
            this.id = id;
            this.text = text;
            this.color = color;
        }
    }
}
