package com.lorrelix.social.arab.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The app's spinner (layouts and bindings name it); a plain indeterminate ProgressBar. */
public class IosProgressBar extends android.widget.ProgressBar {

    public IosProgressBar(Context context) {
        super(context);
    }

    public IosProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
