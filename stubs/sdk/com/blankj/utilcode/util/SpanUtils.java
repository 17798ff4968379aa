// Stand-in for blankj utilcode's SpanUtils (the served 1.30.x needs AndroidX): append(text) appends
// text, appendImage(resId, align) appends an image (align 0 bottom, 1 baseline, 2 centre), create()
// sets the result on the TextView.
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

public final class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public SpanUtils appendImage(int resourceId, int align) {
        int start = builder.length();
        builder.append("<img>");
        builder.setSpan(new ImageSpan(textView.getContext(), resourceId, align), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        textView.setText(builder);
        return builder;
    }
}
