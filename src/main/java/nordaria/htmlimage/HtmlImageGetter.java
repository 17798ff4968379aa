package nordaria.htmlimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads the images of an HTML text (img src: url or file) into the text view: each image starts
 * empty and is drawn once loaded, scaled down to the view's width.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;

    public HtmlImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LoadingDrawable holder = new LoadingDrawable();
        Glide.with(context).asBitmap().load(source).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                Drawable image = new BitmapDrawable(context.getResources(), bitmap);
                image.setBounds(0, 0, width, height);
                holder.image = image;
                holder.setBounds(0, 0, width, height);
                // Setting the text again lays it out with the image's size.
                textView.setText(textView.getText());
            }
        });
        return holder;
    }

    private static class LoadingDrawable extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
