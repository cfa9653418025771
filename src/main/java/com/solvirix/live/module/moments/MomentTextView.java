/*
 * Shows a moment's text as a plain TextView; setContent sets the given string as the text as it
 * is.
 */
package com.solvirix.live.module.moments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A moment's text.
 */
public class MomentTextView extends TextView {

    public MomentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        setText(content);
    }
}
