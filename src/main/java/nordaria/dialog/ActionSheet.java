/*
 * Builds an action sheet dialog pinned to the bottom of the screen. Items are queued with addItem,
 * build inflates the layout and creates the Dialog, and show turns the queued items into text rows
 * before displaying it. build must run before setTitle, setCancelable, setCanceledOnTouchOutside,
 * setOnCancelListener and show, because the views and the dialog they use are only assigned there.
 * show clears the content layout and adds every row again, so a repeated show does not duplicate
 * rows, and items added between shows appear the next time.
 */
package nordaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.commonUi.commonDialog.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {

    //------------显示的View与子控件
    public Context context;
    public Display display;
    public Dialog dialog;
    public TextView titleView;
    public LinearLayout contentLayout;
    public TextView cancelView;
    public ScrollView scrollView;
    //------------其他
    public boolean hasTitle = false; //是否显示标题栏
    /**
     * Created by the first addItem and null until then; addItemViews treats null as nothing to
     * show.
     */
    public List<SheetItem> items; //存放item列表
    /**
     * The cancel row calls this itself after dismissing. setOnCancelListener also registers it on
     * the dialog, so it runs for back-key and outside-touch cancels too.
     */
    public DialogInterface.OnCancelListener cancelListener;

    public ActionSheet(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    /**
     * 添加Sheet项
     *
     * @param strItem      显示内容
     * @param color        字体颜色
     * @param itemListener 监听器
     */
    public ActionSheet addItem(String strItem, TextColor color,
                               ItemClickListener itemListener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        items.add(new SheetItem(strItem, color, itemListener));
        return this;
    }

    /**
     * 设置标题
     */
    public ActionSheet setTitle(String text) {
        // show and addItemViews read this flag later to style the title and the first row.
        // titleView is null until build runs.
        hasTitle = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
        return this;
    }

    /**
     * 构造Dialog
     */
    public ActionSheet build() {
        // 获取自定义Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_actionsheet, null);
        //设置背景跟内容同宽，达到看起来底部对齐的样式
        view.setMinimumWidth(display.getWidth());
        //获取自定义Dialog布局中的控件
        this.scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        this.contentLayout = (LinearLayout) view
                .findViewById(R.id.lLayout_content);
        this.titleView = (TextView) view.findViewById(R.id.txt_title);
        this.cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        //cancelView默认的点击事件，点击后dialog消失
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the dialog's OnCancelListener, so the listener is called
                // by hand right after it.
                ActionSheet.this.dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });


        // 定义 Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom-left gravity with zero x/y offsets pins the window to the bottom edge, and the
        // minimum width set on the view makes it span the display.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;
        wlp.y = 0;
        window.setAttributes(wlp);
        return this;
    }

    public ActionSheet setCancelable(boolean yes) {
        dialog.setCancelable(yes);
        return this;
    }

    public ActionSheet setCanceledOnTouchOutside(boolean yes) {
        dialog.setCanceledOnTouchOutside(yes);
        return this;
    }

    public ActionSheet setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        dialog.setOnCancelListener(listener);
        return this;
    }

    /**
     * item布局添加
     */
    public final void addItemViews() {
        //如果item不为空的话，添加item,并设置item样式
        if (items != null && items.size() > 0) {
            int size = items.size();  //item数量
            // Seven or more rows cap the scroll area at half the display height, for example 960
            // px on a 1920 px screen; fewer rows keep the layout's own height.
            if (size >= 7) {  //如果item>=7个，显示在一半屏幕中
                //设置item的总体高度
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                        .getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }

            // 添加item,并设置其样式
            boolean isAddTitle = !hasTitle;
            // isAddTitle is true only while no title is shown and the first row is not yet laid
            // out; it picks the one row that gets no top divider margin.
            for (int i = 1; i <= size; i++) {
                // Positions passed to onItemClick are 1-based, so the first item reports 1.
                final int position = i;
                SheetItem item = items.get(i - 1);
                String strItem = item.text;
                TextColor color = item.color;
                final ItemClickListener itemListener = item.listener;
                //使用新建TextView
                TextView textView = new TextView(context);
                //未设置自定义样式，使用代码设置其样式
                textView.setText(strItem);  //文字
                textView.setTextSize(18);   //大小
                textView.setGravity(Gravity.CENTER);
                //非最后一项item，设置分割线
                float density = context.getResources().getDisplayMetrics().density;
                // 45dp is turned into pixels with +0.5 rounding: density 3 gives 135.5, which is
                // cast to 135.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f));// 高度为45dp

                // Every row except the first row under a missing title gets a 1dp top margin as a
                // divider. With three rows and no title, row 1 gets none and rows 2 and 3 get one;
                // with a title, every row gets one.
                if (size == i) {// 最下面的item
                    if (size == 1 && isAddTitle) { //只有一项且没有标题栏时，不加边距
                        textView.setBackgroundResource(R.drawable.shape_corner_center);
                    } else {
                        // 最后一个，加分割线
                        params.topMargin = (int) (1 * density + 0.5f);
                        textView.setBackgroundResource(R.drawable.shape_corner_center);
                    }
                } else { // 中间的item
                    if (isAddTitle) { // 第一个item
                        textView.setBackgroundResource(R.drawable.shape_corner_center);
                        isAddTitle = false;
                    } else {
                        //中间item，加分割线
                        params.topMargin = (int) (1 * density + 0.5f);
                        textView.setBackgroundResource(R.drawable.shape_corner_center);
                    }
                }

                //自定义item
                textView.setLayoutParams(params);
                // 设置字体颜色
                if (color == null) {
                    // A null colour falls back to Gray.
                    textView.setTextColor(Color.parseColor(TextColor.Gray.getColorCode()));
                } else {
                    textView.setTextColor(Color.parseColor(color.getColorCode()));
                }
                // item点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item listener runs before dismiss, so it still sees the dialog
                        // showing.
                        itemListener.onItemClick(position);
                        dialog.dismiss();
                    }
                });

                contentLayout.addView(textView);
            }
        }
    }

    /**
     * 显示ActionSheet
     */
    public void show() {
        //显示Adialog前，context属于Activity且已经finished时不显示
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // With a finishing Activity, show returns without adding rows or showing the dialog.
            return;
        }

        //有标题栏时，标题使用上圆角样式
        if (hasTitle) {
            // When a title is set, the title takes the top-rounded background.
            titleView.setBackgroundResource(R.drawable.shape_corner_top);
        }

        //添加item ,并设置其样式
        contentLayout.removeAllViews();
        addItemViews();
        //显示Dialog
        dialog.show();
    }

    /**
     * SheetItem实体类
     */
    public class SheetItem {
        public String text;
        public TextColor color;
        public ItemClickListener listener;

        public SheetItem(String text, TextColor color, ItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }

    /**
     * 字体颜色
     */
    public enum TextColor {
        /**
         * Colour codes are in #RRGGBB or #AARRGGBB form, as read by Color.parseColor.
         */
        Black("#333333"), Blue("#037BFF"), Red("#FFF63939"), Gray("#A6000000");

        public String colorCode;

        TextColor(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getColorCode() {
            return colorCode;
        }
    }


    /**
     * item点击监听器
     */
    public interface ItemClickListener {
        void onItemClick(int which);
    }

}
