/*
 * Adapts a TextView to LikeView. Its selected state shows whether the item is liked, its text
 * shows a compacted count, and its clicks go to the controller.
 */
package nordaria.like;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Shows the like count and liked state in a TextView.
 */
public class LikeCountView implements LikeController.LikeView {
    public TextView countView;

    public LikeCountView(TextView countView) {
        this.countView = countView;
    }

    @Override public void updateLikeView(boolean like, int likeNum) {
        countView.setSelected(like);
        countView.setText(formatCount(likeNum));
    }

    @Override public void setClickListener(View.OnClickListener listener) {
        countView.setOnClickListener(listener);
    }

    public final String formatCount(int count) {
        // Counts below 10000, including negative ones, are shown as plain digits.
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            // Larger counts are shown in units of ten thousand with one decimal and a "w" suffix.
            // For example, 12345 becomes 1.2345 and is shown as "1.2w".
            return new DecimalFormat("0.0").format(count * 1f / 10000) + "w";
        }
    }

}
