// Stand-in for the SpinKit loading spinner (com.github.ybq:Android-SpinKit, not served here):
// the platform's indeterminate ProgressBar does the spinning.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
