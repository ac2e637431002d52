package com.lorrelix.social.arab.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The app's text field (layouts and bindings name it); a plain AppCompatEditText. */
public class CEditText extends androidx.appcompat.widget.AppCompatEditText {

    public CEditText(Context context) {
        super(context);
    }

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
