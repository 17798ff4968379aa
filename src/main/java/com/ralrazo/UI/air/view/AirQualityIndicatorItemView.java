/*
 * Shows one labelled value as a title line and a value line; both start from XML attributes and
 * can later be changed through setLabel and setValue.
 */
package com.ralrazo.UI.air.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class AirQualityIndicatorItemView extends FrameLayout {
    public TextView valueView;
    public TextView titleView;

    public AirQualityIndicatorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLabel(String label) {
        titleView.setText(label);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public AirQualityIndicatorItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children directly to this frame,
        // so the findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.air_qulity_detail_value_item, this);

        valueView = (TextView) findViewById(R.id.tv_value);
        titleView = (TextView) findViewById(R.id.tv_title);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.AirQualityIndicatorItemView);

        // Index 0 of the styleable array feeds the title and index 1 the value; an absent
        // attribute yields null, which setText shows as empty text.
        String title = ta.getString(0);
        String value = ta.getString(1);
        valueView.setText(value);
        titleView.setText(title);
        ta.recycle();
    }
}
