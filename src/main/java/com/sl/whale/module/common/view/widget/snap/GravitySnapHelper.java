/*
 * Snap helper that hands the choice of snap view and the snap distance to a SnapPositionHelper.
 * The LinearSnapHelper parent still handles flings and scrolling.
 */
package com.sl.whale.module.common.view.widget.snap;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link LinearSnapHelper} implementation which allows snapping with gravity to {@link RecyclerView}.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private SnapPositionHelper delegate;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The delegate runs first, so it records the layout direction and registers its scroll
        // listener before the parent attaches.
        delegate.attach(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return delegate.distanceToSnap(layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return delegate.findSnapView(layoutManager);
    }

    public interface SnapListener {
        void onSnap(int position);
    }
}
