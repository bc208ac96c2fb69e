/*
 * Stand-in for the BottomNavigationViewEx library (served only outside the registries reached here):
 * a design-28 BottomNavigationView with the five setters the app calls.
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.TransitionSet;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.lang.reflect.Field;

public class BottomNavigationViewEx extends BottomNavigationView {

    private boolean textVisible = true;

    private boolean shiftingMode = true;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextVisibility(boolean visibility) {
        textVisible = visibility;
        updateLabelVisibilityMode();
    }

    /**
     * The menu view animates a selection change with its own transition; a zero duration turns it off.
     */
    public void enableAnimation(boolean enable) {
        try {
            Field set = BottomNavigationMenuView.class.getDeclaredField("set");
            set.setAccessible(true);
            ((TransitionSet) set.get(getChildAt(0))).setDuration(enable ? 115 : 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        updateLabelVisibilityMode();
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Sizes are in dp, as the library's callers give them.
     */
    public void setIconSize(float width, float height) {
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(width, height),
                getResources().getDisplayMetrics()));
    }

    private void updateLabelVisibilityMode() {
        setLabelVisibilityMode(!textVisible ? LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
                : shiftingMode ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }
}
