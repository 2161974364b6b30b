package com.garvedor.android.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {

    /**
     * NonSwipeableViewPager constructor.
     *
     * @param context The context.
     * @param attrs   The attributes.
     */
    public NonSwipeableViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switch to the given item without smooth scrolling.
     *
     * @param currentItem   The item to set as the current item.
     * @param performToggle Ignored.
     */
    @Override
    public final void setCurrentItem(final int currentItem, final boolean performToggle) {
        super.setCurrentItem(currentItem, false);
    }

    /**
     * Switch to the given item without smooth scrolling.
     *
     * @param mCurrentPosition The item to set as the current item.
     */
    @Override
    public void setCurrentItem(final int mCurrentPosition) {
        super.setCurrentItem(mCurrentPosition, false);
    }

    /**
     * NonSwipeableViewPager constructor.
     *
     * @param context The context.
     */
    public NonSwipeableViewPager(final Context context) {
        super(context);
    }

    /**
     * Never intercepts touch events, so swiping is disabled.
     *
     * @param event The touch event.
     * @return always false.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return false;
    }

    /**
     * Never handles touch events, so swiping is disabled.
     *
     * @param event The touch event.
     * @return always false.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }
}
