/*
 * Shows non-ad NewsCardInfo cards as image tiles, each with an image count. getView tags the
 * ImageView with the card's image URL and loads the image through ImageLoader into an ImageTarget.
 * The target applies a result only while the tag is null or still names its own URL, so a recycled
 * view is not overwritten by a stale load. Before loading, resetView makes the view square and
 * shows a placeholder. When the image arrives, the view's height is rescaled to the image's aspect
 * ratio at half the screen's short side.
 */
package nordaria.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.UI.R;
import com.ralrazo.UI.news.bean.NewsCardInfo;

import nordaria.blur.ImageLoader;
import nordaria.helper.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PinterestAdapter extends BaseAdapter {

  public List<NewsCardInfo> items = new ArrayList<>();

  public LayoutInflater inflater = null;

  public PinterestAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  /**
   * Ad cards are dropped. Null or empty input leaves both the list and the view untouched.
   */
  public void addItems(List<NewsCardInfo> items) {
    if (items != null && items.size() > 0) {
      for (NewsCardInfo info : items) {
        // 过滤掉广告卡片
        if (!info.isAdCard()) {
          this.items.add(info);
        }
      }
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int position) {
    if (items == null || items.size() == 0) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    NewsCardInfo info = items.get(position);
    convertView = convertView == null ? inflater.inflate(R.layout.pinterest_item_layout, null) :
        convertView;

    if (info != null) {
      ImageView imgView = convertView.findViewById(R.id.pinterestImage);

      if (!TextUtils.isEmpty(info.image)) {
        ImageLoader loader = ImageLoader.withView(imgView);
        // Clears the recycled view and resets it to the square placeholder before tagging it with
        // the new URL.
        loader.clear(imgView);
        ImageTarget.resetView(imgView);

        imgView.setTag(info.image);
        loader.skipMemoryCache();
        loader.placeholderAndError(R.drawable.image_holder_listpage);
        loader.load(info.image);
        loader.intoTarget(new ImageTarget(imgView, info.image));
      } else {
        // A card without an image still gets the placeholder, so a recycled view does not keep the
        // previous card's picture.
        ImageTarget.resetView(imgView);
      }

      TextView tv = convertView.findViewById(R.id.photo_num);
      // Concatenating with "" passes a string, avoiding setText(int), which would treat the count
      // as a resource id.
      tv.setText(info.imageCount + "");
    }
    return convertView;
  }

  public void clear() {
    items.clear();
  }

  public static class ImageTarget extends ImageViewTarget<Drawable> {

    public String url;

    public ImageTarget(ImageView view, String url) {
      super(view);
      this.url = url;
    }

    public static void resetView(ImageView view) {
      applyDefaultStyle(view);
    }

    /**
     * Sets the height equal to the width to make a square tile. If there are no layout params, the
     * exception is printed and the placeholder below is still set.
     */
    public static void applyDefaultStyle(ImageView view) {
      try {
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = layoutParams.width;
        view.setLayoutParams(layoutParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
      view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      view.setImageResource(R.drawable.bg_topic_details);
    }

    @Override
    public void setResource(@Nullable Drawable resource) {
      // A null resource leaves the placeholder in place.
      if (resource != null) {
        try {
          synchronized (this.getView()) {
            // Height example, in integer math from left to right: with a short side of 1080 and an
            // image 400 wide and 600 tall, the result is 1080 / 2 * 600 / 400 = 810.
            if (this.getView().getTag() == null || ((String) this.getView().getTag()).equals(url)) {
              this.getView().setScaleType(ImageView.ScaleType.FIT_XY);
              ViewGroup.LayoutParams layoutParams = this.getView().getLayoutParams();
              layoutParams.height = DisplayUtil.getShortSide(this.getView().getContext()) / 2
                  * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
              this.getView().setLayoutParams(layoutParams);
              this.getView().setImageDrawable(resource);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
