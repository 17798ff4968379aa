package com.ralrazo.UI.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the bitmap handed over in the static field full screen; pinching zooms it and a tap
 * closes the screen.
 */
public class ZoomImageActivity extends Activity {

    /**
     * Set by the caller just before starting this screen; cleared when it closes.
     */
    public static Bitmap bitmap;

    private ImageView imageView;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (bitmap == null) {
            finish();
            return;
        }
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float newScale = Math.max(1f, Math.min(4f, scale * factor));
                        factor = newScale / scale;
                        scale = newScale;
                        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                            matrix.set(imageView.getImageMatrix());
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        }
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !scaleDetector.isInProgress()
                        && event.getEventTime() - event.getDownTime() < 300 && scale == 1f) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            bitmap = null;
        }
    }
}
