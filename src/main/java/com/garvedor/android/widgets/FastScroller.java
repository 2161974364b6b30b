package com.garvedor.android.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvedor.android.R;
import com.garvedor.android.adapters.ContactSections;

/**
 * <h1>ScrollBar view.</h1>
 */
public class FastScroller extends LinearLayout {

    /**
     * Runnable that hides the handle.
     */
    private final HideRunnable hideRunnable = new HideRunnable();
    /**
     * A RecyclerView's scrollListener.
     */
    private final ScrollListener scrollListener = new ScrollListener();
    /**
     * The handle button.
     */
    private Button handle;

    /**
     * Animation set used to hide the handle.
     */
    private AnimatorSet animatorSet = null;

    /**
     * The starting position for alphabetic.
     */
    private int alphabeticPositionStart = 0;

    /**
     * Scrollbar height.
     */
    private int height;

    /**
     * The RecyclerView associated.
     */
    private RecyclerView recyclerView;

    /**
     * The bubble view.
     */
    private ImageView bubble;

    /**
     * Constructor for the FastScroller.
     *
     * @param context Context to be used.
     * @param attrs   The attributes.
     */
    public FastScroller(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor for the FastScroller with a default style attribute.
     *
     * @param context          Context to be used.
     * @param attrs            The attributes.
     * @param defaultStyleAttr The default style attribute.
     */
    public FastScroller(final Context context, final AttributeSet attrs, final int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        init(context);
    }

    /**
     * Initialise the FastScroller.
     *
     * @param context Context to be used.
     */
    private void init(final Context context) {

        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fastscroller, this);

        bubble = (ImageView) findViewById(R.id.fastscroller_bubble);
        handle = (Button) findViewById(R.id.fastscroller_handle);
    }

    /**
     * Height changed listener.
     *
     * @param w    new width.
     * @param h    new height.
     * @param oldW the old width.
     * @param oldH the old height.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.height = h;
    }

    /**
     * A touch event handler.
     *
     * @param event The touch event.
     * @return true if the event was handled.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setPosition(event.getY());
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            getHandler().removeCallbacks(hideRunnable);
            setRecyclerViewPosition(event.getY());
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getHandler().postDelayed(hideRunnable, 500);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Set the recyclerView.
     *
     * @param recyclerView The recyclerView.
     */
    public void setRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Scroll the recyclerView to the given scrollbar position and update the handle.
     *
     * @param y the y position.
     */
    private void setRecyclerViewPosition(final float y) {
        if (recyclerView != null) {
            final ContactSections adapter = (ContactSections) recyclerView.getAdapter();
            final int itemCount = recyclerView.getAdapter().getItemCount();

            float proportion;
            if (bubble.getY() == 0) {
                proportion = 0f;
            } else if (bubble.getY() + bubble.getHeight() >= height - 5) {
                proportion = 1f;
            } else {
                proportion = y / this.height;
            }
            final int targetPosition = clamp(itemCount - 1, (int) (proportion * (float) itemCount));
            recyclerView.scrollToPosition(targetPosition);

            if (targetPosition >= alphabeticPositionStart) {
                String text = "";
                // Use the first letter of the section that contains the target position.
                for (final Integer i : adapter.sectionIndexes.keySet()) {
                    final Integer j = adapter.sectionIndexes.get(i);
                    if (targetPosition >= i && targetPosition <= j) {
                        text = adapter.sections.get(i.intValue()).title.toString().substring(0, 1);
                    }
                    if (!text.equals("")) {
                        break;
                    }
                }
                handle.setText(text);
            } else {
                handle.setText(Html.fromHtml("&#9733;"));
            }

            if (handle.getVisibility() == GONE) {
                final AnimatorSet animatorSet = new AnimatorSet();
                handle.setPivotX(handle.getWidth());
                handle.setPivotY(handle.getHeight() / 2);
                handle.setVisibility(VISIBLE);

                final ObjectAnimator scalex = ObjectAnimator.ofFloat(handle, "scaleX", 0f, 1f).setDuration(100);
                final ObjectAnimator scaley = ObjectAnimator.ofFloat(handle, "scaleY", 0f, 1f).setDuration(100);
                final ObjectAnimator alpha = ObjectAnimator.ofFloat(handle, "alpha", 0f, 1f).setDuration(100);

                animatorSet.playTogether(scalex, scaley, alpha);
                animatorSet.start();
            }
        }
    }

    /**
     * Utility to prevent overflow on scrollbar.
     *
     * @param max   The maximum.
     * @param value The value.
     * @return the corrected value.
     */
    private static int clamp(final int max, final int value) {
        return Math.min(Math.max(0, value), max);
    }

    /**
     * Set the position of the scrollbar.
     *
     * @param y The y position.
     */
    private void setPosition(final float y) {
        final float proportion = y / (float) this.height;
        final int bubbleHeight = bubble.getHeight();
        bubble.setY(clamp(this.height - bubbleHeight, (int) ((this.height - bubbleHeight) * proportion)));
        final int handleHeight = handle.getHeight();
        handle.setY(clamp(this.height - handleHeight, (int) ((this.height - handleHeight) * proportion)));
    }

    /**
     * Set the alphabetical position start.
     *
     * @param alphabeticPosition the starting position.
     */
    public void setAlphabeticPositionStart(final int alphabeticPosition) {
        this.alphabeticPositionStart = alphabeticPosition;
    }

    /**
     * ScrollListener class that extends RecyclerView.OnScrollListener.
     */
    private final class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Moves the scrollbar to match the list while the handle is hidden.
         *
         * @param recyclerView The recyclerView associated with this scrollListener.
         */
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            if (handle.getVisibility() == VISIBLE) {
                return;
            }

            final RecyclerView.ViewHolder firstVisibleView = FastScroller.this.recyclerView.getChildCount() > 0 ? FastScroller.this.recyclerView.getChildViewHolder(FastScroller.this.recyclerView.getChildAt(0)) : null;
            int firstVisibleItemPosition;
            if (firstVisibleView != null) {
                firstVisibleItemPosition = firstVisibleView.getAdapterPosition();
            } else {
                firstVisibleItemPosition = -1;
            }
            final int visibleItemCount = FastScroller.this.recyclerView.getChildCount();
            final int totalItemCount = FastScroller.this.recyclerView.getAdapter().getItemCount();

            int position;
            if (firstVisibleItemPosition == 0) {
                position = 0;
            } else if (visibleItemCount + firstVisibleItemPosition == totalItemCount) {
                position = totalItemCount;
            } else {
                position = firstVisibleItemPosition;
            }

            final float proportion = (float) position / (float) totalItemCount;
            setPosition(FastScroller.this.height * proportion);
        }
    }

    /**
     * Runnable that hides the handle.
     */
    private final class HideRunnable implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }

    /**
     * Hide the FastScroller.
     */
    public final void hide() {
        animatorSet = new AnimatorSet();
        handle.setPivotX(handle.getWidth());
        handle.setPivotY(handle.getHeight() / 2);

        final ObjectAnimator scalex = ObjectAnimator.ofFloat(handle, "scaleX", 1f, 0f).setDuration(100);
        final ObjectAnimator scaley = ObjectAnimator.ofFloat(handle, "scaleY", 1f, 0f).setDuration(100);
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(handle, "alpha", 1f, 0f).setDuration(100);

        animatorSet.playTogether(scalex, scaley, alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            /**
             * A callback to animator when ended.
             *
             * @param animator The animator.
             */
            @Override
            public final void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                handle.setVisibility(GONE);
                animatorSet = null;
            }
            /**
             * A callback to animation when cancelled.
             *
             * @param animation The animation
             */
            @Override
            public final void onAnimationCancel(final Animator animation) {
                super.onAnimationCancel(animation);
                handle.setVisibility(GONE);
                animatorSet = null;
            }
        });

        animatorSet.start();
    }
}
