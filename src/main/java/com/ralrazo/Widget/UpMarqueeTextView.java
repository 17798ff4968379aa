/*
 * TextView that animates text changes upward. setText stores the new string and plays an out
 * animation that slides the old text up by itemHeight while fading it. When that ends, the stored
 * text is applied and an in animation slides it up from below while fading it in. Both animators
 * are built on first use and reused.
 */
package com.ralrazo.Widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * UpMarqueeTextView 即向上滚动的TextView
 */
public class UpMarqueeTextView extends TextView implements Animator.AnimatorListener {
    public String pendingText;
    /**
     * Starts at 66 px and becomes the view height on every draw. Each animator copies the value
     * when it is built, so a later height change does not reach an animator that already exists.
     */
    public float itemHeight = 66f;
    @Nullable
    public AnimatorSet inAnimator;
    @Nullable
    public AnimatorSet outAnimator;

    public UpMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void buildInAnimation() {
        ObjectAnimator translateInAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{itemHeight, 0});
        ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(this, "alpha",
                new float[]{0, 1});
        inAnimator = new AnimatorSet();
        inAnimator.play(translateInAnimator).with(alphaInAnimator);
        // Translation and alpha run together over 200 ms.
        inAnimator.setDuration(200);
    }

    public final void buildOutAnimation() {
        ObjectAnimator translateOutAnimator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{0, -itemHeight});
        ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(this, "alpha",
                new float[]{1, 0});
        outAnimator = new AnimatorSet();
        outAnimator.play(translateOutAnimator).with(alphaOutAnimator);
        outAnimator.setDuration(200);
        // Only the out animator has this listener, so its end triggers the text swap. The in
        // animator's end calls nothing.
        outAnimator.addListener(this);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {

        // super.setText bypasses the override so applying the text does not start another out
        // animation.
        super.setText(pendingText);
        if (null == inAnimator) {
            buildInAnimation();
        }
        inAnimator.start();
    }


    @Override
    public void onAnimationRepeat(final Animator animation) {

    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        itemHeight = getHeight();
    }

    /**
     * Empty or null strings are ignored and leave the current text. The text appears only after
     * the out animation finishes. If it is called again mid-animation, pendingText is overwritten
     * and the latest string wins.
     */
    public void setText(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        pendingText = s;

        if (null == outAnimator) {
          buildOutAnimation();
        }
        outAnimator.start();
    }
}
