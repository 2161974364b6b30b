package com.garvedor.android.widgets;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class NestedCoordinatorLayout extends CoordinatorLayout implements android.support.v4.view.NestedScrollingChild {

    /**
     * The scrolling child helper.
     */
    private final NestedScrollingChildHelper childHelper;

    /**
     * The window offset.
     */
    private final int[] windowOffset;
    /**
     * Buffer used by the child helper for consumed dimensions.
     */
    private final int[] consumedBuffer;

    /**
     * Construct the coordinatorLayout with nested scrolling enabled.
     *
     * @param context  Context to be used.
     * @param attrs    The attributes.
     * @param defStyle Android default style Id.
     */
    public NestedCoordinatorLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        childHelper = new NestedScrollingChildHelper(this);
        windowOffset = new int[2];
        consumedBuffer = new int[2];
        setNestedScrollingEnabled(true);
    }

    /**
     * Construct the coordinatorLayout via java.
     *
     * @param context Context to be used.
     */
    public NestedCoordinatorLayout(final Context context) {
        this(context, null);
    }

    /**
     * Construct the coordinatorLayout.
     *
     * @param context Context to be used.
     * @param attrs   The attributes.
     */
    public NestedCoordinatorLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Enables or disables nested scrolling for this view.
     *
     * @param enabled {@code true} to enable nested scrolling.
     */
    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Is nested scrolling enabled for this view.
     *
     * @return {@code true} if nested scrolling is enabled.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    /**
     * Begin a nested scroll along the given axes.
     *
     * @param axes the direction of scrolling to initiate.
     * @return {@code true} if a cooperating parent was found.
     */
    @Override
    public boolean startNestedScroll(final int axes) {
        return childHelper.startNestedScroll(axes, 0);
    }

    /**
     * Stop the nested scrolling.
     */
    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(0);
    }

    /**
     * Does the view have a nested scrolling parent.
     *
     * @return {@code true} if the view has a nested scrolling parent, {@code false} otherwise.
     */
    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(0);
    }

    /**
     * Dispatch one step of a nested scroll to the nested scrolling parent.
     *
     * @param dxConsumed     Horizontal pixels consumed by this view.
     * @param dyConsumed     Vertical pixels consumed by this view.
     * @param dxUnconsumed   Horizontal pixels not consumed by this view.
     * @param dyUnconsumed   Vertical pixels not consumed by this view.
     * @param offsetInWindow Optional. Receives the view's offset in the window.
     * @return {@code true} if the event was dispatched.
     */
    @Override
    public boolean dispatchNestedScroll(final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Dispatch one step of a nested scroll to the parent before this view consumes any of it.
     *
     * @param dx             Horizontal scroll distance in pixels.
     * @param dy             Vertical scroll distance in pixels.
     * @param consumed       Receives the distance consumed by the parent.
     * @param offsetInWindow Optional. Receives the view's offset in the window.
     * @return {@code true} if the parent consumed some or all of the scroll.
     */
    @Override
    public boolean dispatchNestedPreScroll(final int dx, final int dy, final int[] consumed, final int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    /**
     * Dispatch a fling to the nested scrolling parent.
     *
     * @param velocityX Velocity along the X axis.
     * @param velocityY Velocity along the Y axis.
     * @param consumed  {@code true} if this view consumed the fling.
     * @return {@code true} if the parent consumed or reacted to the fling.
     */
    @Override
    public boolean dispatchNestedFling(final float velocityX, final float velocityY, final boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * Dispatch a fling to the nested scrolling parent before this view handles it.
     *
     * @param velocityX Velocity along the X axis.
     * @param velocityY Velocity along the Y axis.
     * @return True if a nested scrolling parent consumed the fling.
     */
    @Override
    public boolean dispatchNestedPreFling(final float velocityX, final float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * React to the successful claiming of the nested scroll operation.
     */
    @Override
    public void onNestedScrollAccepted(final View child, final View target, final int nestedScrollAxes) {
        super.onNestedScrollAccepted(child, target, nestedScrollAxes);
        startNestedScroll(nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL); // Only the vertical axis is passed on.
    }

    /**
     * React to nested scrolling being stopped.
     */
    @Override
    public void onStopNestedScroll(final View target) {
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    /**
     * React to a nested scroll in progress.
     */
    @Override
    public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, windowOffset);
    }

    /**
     * React to a nested pre-scroll in progress by passing the part not yet consumed on to the parent.
     */
    @Override
    public void onNestedPreScroll(final View target, final int dx, final int dy, final int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        final int[] buffer = consumedBuffer;
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], buffer, null)) {
            consumed[0] += buffer[0];
            consumed[1] += buffer[1];
        }
    }

}
