/*
 * Stand-in for the support library's GridLayoutManager over the framework's internal one. The
 * window callbacks take this package's RecyclerView, so subclasses can override them with it.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends com.android.internal.widget.GridLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public final void onAttachedToWindow(com.android.internal.widget.RecyclerView view) {
        onAttachedToWindow((RecyclerView) view);
    }

    @Override
    public final void onDetachedFromWindow(com.android.internal.widget.RecyclerView view, RecyclerView.Recycler recycler) {
        onDetachedFromWindow((RecyclerView) view, recycler);
    }
}
