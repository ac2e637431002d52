package com.lorrelix.social.arab.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The app's text view (layouts and bindings name it); a plain AppCompatTextView. */
public class CTextView extends androidx.appcompat.widget.AppCompatTextView {

    public CTextView(Context context) {
        super(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
