/*
 * Stand-in for the ScaleRatingBar library (served only outside the registries reached here): a plain
 * rating bar of whole stars whose getRating gives the stars chosen.
 */
package com.willy.ratingbar;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

public class ScaleRatingBar extends AppCompatRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStepSize(1);
    }
}
