/*
 * Builds the pull-to-refresh header. The constructor inflates the layout and finds its tip text
 * and sun image, and the PageView methods expose them. refresh shows loading text, while
 * setSelected with prev equal to 1 shows the time since lastUpdateTime, which callers must set.
 */
package nordaria.weather5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;

import nordaria.calendar.CommonUtils;
import nordaria.pageview.PageView;

public class RefreshHeaderView implements PageView {

    public Context context;
    public View headerView;
    public TextView tipText;
    public ImageView sunImage;
    public long lastUpdateTime;

    @Override
    public View getView() {
        return headerView;
    }

    @Override
    public int getIndex() {
        // Returns a pixel size, not a position: 80 dp scaled by the screen density through
        // CommonUtils.
        return CommonUtils.dpToPxByDensity(context, 80.0F);
    }

    @Override
    public void refresh() {
        tipText.setText("加载中...");
    }

    @Override
    public void setSelected(int prev, boolean next) {
        if (prev == 1) {
            tipText.setText("上次更新 " + formatLastUpdate());
        }
    }

    public final String formatLastUpdate() {
        String text = "";
        // A zero or negative lastUpdateTime yields empty text, and a future timestamp gives a
        // negative diff that lands in the first branch. Integer division truncates, so a diff of
        // 150,000 ms gives 2 minutes and 7,100,000 ms gives 1 hour.
        if (lastUpdateTime > 0) {
            long diff = System.currentTimeMillis() - lastUpdateTime;
            if (diff < 60 * 1000) {
                text = "刚刚";
            } else if (diff < 60 * 60 * 1000) {
                text = ((int) (diff / (60 * 1000))) + "分钟前";
            } else if (diff < 24 * 60 * 60 * 1000) {
                text = ((int) (diff / (60 * 60 * 1000))) + "小时前";
            } else {
                text = ((int) (diff / (24 * 60 * 60 * 1000))) + "天前";
            }
        }
        return text;
    }

    public RefreshHeaderView(Context context) {
        this.context = context;
        initView();
    }

    public void findViews() {
        tipText = (TextView) headerView.findViewById(R.id.refresh_tip);

        sunImage = (ImageView) headerView.findViewById(R.id.refresh_img);
        sunImage.setImageResource(R.drawable.refresh_sun);
    }

    public final void initView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.main_scroll_header, null);
        findViews();
    }
}
