/*
 * Drives the main screen's bottom RadioGroup tabs and a clothes entry view. bind must run first,
 * because it looks up every view, and the tab height, that the other methods use. bind registers
 * the checked-change listener before selecting tab 0, so if that selection changes the checked
 * button, GameBridge already gets the report. Each tab change sends the tab's child index to
 * GameBridge and logs an analytics event for two of the tabs.
 */
package nordaria.tabs;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.analytics.Analytics;

import nordaria.game3.GameBridge;

public class TabController implements RadioGroup.OnCheckedChangeListener {

    public void bind(final UIMainActivity activity) {
        tabGroup = (RadioGroup) activity.findViewById(R.id.tabs);
        tabGroup.setOnCheckedChangeListener(this);

        shadow = activity.findViewById(R.id.layoutTabShadow);
        content = activity.findViewById(android.R.id.tabcontent);
        Resources res = activity.getResources();
        tabHeight = res.getDimensionPixelSize(R.dimen.main_tab_height);

        //装扮
        clothesEntry = activity.findViewById(R.id.tv_clothes_shop_entry);
        clothesEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the entry notifies the game, logs an event and hides the whole bottom
                // bar, the entry included.
                GameBridge.sendLeaveClothesFailed();
                Analytics.submitEvent(activity, 100180, "点击装扮精灵");
                // 出来装扮
                setBottomBarVisible(false);

            }
        });
        selectTab(0);
    }

    public boolean isWeatherChecked() {
        return tabGroup.getCheckedRadioButtonId() == R.id.rb_weather;
    }

    //显示界面
    public void setBottomBarVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        tabGroup.setVisibility(visibility);
        shadow.setVisibility(visibility);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // The content's bottom margin follows the bar: tabHeight pixels while the bar is shown,
        // and 0 while it is hidden so the content reaches the bottom of the screen.
        lp.bottomMargin = visible ? tabHeight : 0;
        content.setLayoutParams(lp);

        //设置装扮显示
        clothesEntry.setVisibility(visibility);
    }

    public void selectTab(int position) {
        // Out-of-range positions are ignored. Each child is cast to RadioButton, so the group must
        // hold only RadioButtons.
        if (position >= 0 && position < tabGroup.getChildCount()) {
            RadioButton v = (RadioButton) tabGroup.getChildAt(position);
            v.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The index is the checked button's position among the group's children, for example 1 for
        // the second tab.
        int index = radioGroup.indexOfChild(radioGroup.findViewById(i));
        GameBridge.sendTabIndex(index);
        Context context = radioGroup.getContext();
        if (i == R.id.rb_weather) {
            Analytics.submitEvent(context, 100180, "点击首页");
        } else if (i == R.id.rb_park) {
            Analytics.submitEvent(context, 100180, "点击逛逛");
        }
    }

    public View shadow;
    public View content;
    public View clothesEntry;
    //底部tab
    public RadioGroup tabGroup;

    //底部tab 高度
    public int tabHeight;
}
