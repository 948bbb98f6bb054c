package com.mivorio.dev623845.app687896;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid manager that, when DisplayUtils allows it, widens the span count so each cell's width lands
 * near a target cell width derived from the original count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int columnCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    /**
     * Runs one recalculation after the next layout pass, once the RecyclerView has a nonzero
     * width.
     */
    protected final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public GridLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first, so each one runs once; a recalculation that still
            // sees zero width registers a new one.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(calculateSpanCount(columnCount));
        }
    }

    /**
     * Returns a span count of originalSpanCount up to originalSpanCount + 8. originalSpanCount
     * must be positive because it divides the target width.
     */
    protected final int calculateSpanCount(int originalSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            // We haven't been connected to a RecyclerView, so return the original span count
            return originalSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            // The RecyclerView is still being built, so try again on the next cycle
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(recyclerView));
            return originalSpanCount;
        }
        Context context = recyclerView.getContext();
        int result = originalSpanCount;

        if (DisplayUtils.shouldAdaptColumns(context)) {
            int parentWidth = recyclerView.getWidth();

            // Grid cell width = (parent width)/(span count)
            // We'll try to choose a span count so that grid cell width will be
            // as close as possible to the target cell width

            // We try span counts N, N+1, ..., N+8 and pick the one whose cell width
            // is closest to the target cell width

            int targetCellWidth = DisplayUtils.getTargetGridWidth(context) / originalSpanCount;

            // Example: original 2, target grid width 720, parent 1080. Cell target 360; span 2
            // gives 540 (diff 180), span 3 gives 360 (diff 0), span 4 gives 270 (diff 90, worse),
            // so the loop stops and returns 3.
            int bestGridWidth = 0;
            int bestWidthDiff = Integer.MAX_VALUE;
            int lastWidthDiff = Integer.MAX_VALUE;

            for (int i = 0; i < 9; ++i) {
                int attemptGridWidth = originalSpanCount + i;
                int attemptCellWidth = parentWidth / attemptGridWidth;
                int attemptWidthDiff = Math.abs(attemptCellWidth - targetCellWidth);

                // An equal difference does not replace the best, so ties keep the smaller span
                // count.
                if (attemptWidthDiff < bestWidthDiff) {
                    // We found a better grid width
                    bestGridWidth = attemptGridWidth;
                    bestWidthDiff = attemptWidthDiff;
                } else if (attemptWidthDiff > lastWidthDiff) {
                    // We're getting worse...
                    break;
                }

                lastWidthDiff = attemptWidthDiff;
            }

            if (bestGridWidth > 0)
                result = bestGridWidth;
        }
        return result;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // The reference must be stored before calculating, since calculateSpanCount reads it.
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        super.setSpanCount(calculateSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // With the reference cleared, later calculations return the count unchanged.
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Keeping columnCount in step means a later recalculation starts from the count last
        // set here; adapted counts go to super.setSpanCount, so they never become the base.
        this.columnCount = spanCount;
    }
}
