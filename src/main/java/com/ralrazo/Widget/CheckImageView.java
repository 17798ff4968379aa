/*
 * ImageView that works as a two-state toggle. Each click flips the state, swaps between a checked
 * and an unchecked drawable, and notifies an optional listener only when the value actually
 * changes.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.ralrazo.UI.R;

public class CheckImageView extends ImageView implements Checkable, View.OnClickListener {
    /**
     * Starts false, so init shows the unchecked drawable.
     */
    public boolean checked = false;
    @Nullable
    public CheckedChangeListener checkListener;

    public interface CheckedChangeListener {
        void onCheckedChanged(CheckImageView checkImageView, boolean isChecked);
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Calling setChecked with the current value sets the initial drawable. No listener is attached
     * yet, so no callback fires.
     */
    public final void init(Context context, AttributeSet attrs) {
        setOnClickListener(this);
        setChecked(checked);
    }

    public CheckedChangeListener getOnCheckedChangeListener() {
        return checkListener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void setChecked(boolean checked) {
        boolean oldValue = isChecked();
        this.checked = checked;
        if (isChecked()) {
            setImageResource(R.drawable.more_chk_checked_bg_slide);
        } else {
            setImageResource(R.drawable.more_chk_unchecked_bg_slide);
        }

        // oldValue is captured before the write. Setting the same value again, such as true to
        // true, refreshes the image but skips the listener.
        if (oldValue != isChecked() && checkListener != null) {
            checkListener.onCheckedChanged(this, isChecked());
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public CheckImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
