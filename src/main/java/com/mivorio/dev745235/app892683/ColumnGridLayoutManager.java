package com.mivorio.dev745235.app892683;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Widens the span count on tablets so columns keep roughly the width they would have across the
 * full screen.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    /**
     * Held weakly and cleared on detach so the layout manager does not keep a detached
     * RecyclerView alive.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    /**
     * Recomputes the span count once the RecyclerView has been laid out and its width is known.
     * Only runs once since it removes itself.
     */
    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself before applying the count. setSpanCount requests another
            // layout, and a listener left registered would fire again on it.
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeGlobalOnLayoutListener(this);
            } else {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }

            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }

    /**
     * Returns the count unchanged when there is no RecyclerView, or on non-tablets. With a zero
     * width it also defers the work to the next global layout.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) return spanCount;

        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
            return spanCount;
        }

        Context context = recyclerView.getContext();

        if (ScreenUtils.isTablet(context)) {

            // Example: screen 1200, spanCount 3 gives an ideal of 400; a 1600 RecyclerView tries 3
            // (533, diff 133), then 4 (400, diff 0), then 5 (320, diff 80), which stops the search
            // and picks 4.
            int minDiff = Integer.MAX_VALUE;
            int recyclerViewWidth = recyclerView.getWidth();
            int bestSpanCount = spanCount;
            int idealColumnWidth = ScreenUtils.getScreenWidth(context) / spanCount;

            int previousDiff = Integer.MAX_VALUE;
            // At most nine candidates, and never fewer columns than the current count.
            for (int possibleSpanCount = spanCount; possibleSpanCount < spanCount + 9; possibleSpanCount++) {
                int columnWidth = recyclerViewWidth / possibleSpanCount;
                int diffToIdeal = Math.abs(columnWidth - idealColumnWidth);
                // If we found the new diff is smaller, then update
                if (diffToIdeal < minDiff) {
                    bestSpanCount = possibleSpanCount;
                    minDiff = diffToIdeal;
                } else if (diffToIdeal > previousDiff) {
                    // If the difference of this column is bigger than the previous, we're done
                    // finding the solution.
                    break;
                }
                previousDiff = diffToIdeal;
            }
            return bestSpanCount;
        } else {
            return spanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<>(view);
        super.setSpanCount(this.computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int count) {
        super.setSpanCount(count);
        // A count set from outside is the base that recomputations start from. Computed counts are
        // applied through super.setSpanCount, so the base stays as it was set.
        this.spanCount = count;
    }
    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
