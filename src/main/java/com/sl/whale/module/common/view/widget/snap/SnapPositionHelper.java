/*
 * Works out, for a LinearLayoutManager, which child to snap to and how far to scroll so that the
 * child lines up with the side set by snapGravity. GravitySnapHelper calls attach, then calls
 * findSnapView and distanceToSnap while snapping. The rtl flag set in attach swaps start and end
 * measurements, so one gravity also works in right-to-left layouts. Orientation helpers are
 * created lazily and cached.
 */
package com.sl.whale.module.common.view.widget.snap;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

class SnapPositionHelper {
    GravitySnapHelper.SnapListener listener;
    /**
     * True only when the latest findSnapView call returned a view, and recomputed on every call.
     */
    boolean hasSnapView;
    private RecyclerView.OnScrollListener scrollListener;
    private OrientationHelper verticalHelper, horizontalHelper;
    private boolean rtl;
    private int snapGravity;
    private boolean reverseLayout;

    public void attach(@NonNull RecyclerView rc) {
        if (rc != null) {
            // Layout direction is read only for START and END gravity and from API 17 on.
            // Otherwise rtl stays false.
            if (snapGravity == Gravity.START || snapGravity == Gravity.END) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    rtl = rc.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                }
            }

            if (listener != null) {
                rc.addOnScrollListener(scrollListener);
            }
        }
    }

    /**
     * Primary API called during {@link RecyclerView} {@link android.support.v7.widget.LinearSnapHelper} operations. Returns
     * the respective distances from a child's current position needed to snap to the specified
     * {@code snapGravity}.
     *
     * @param layoutManager the associated given layout manager
     * @param targetView    View for which the distance is being calculated.
     * @return An array with two elements, where the first represents the horizontal
     * distance and second the vertical distance.
     */
    public int[] distanceToSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the horizontal scroll and index 1 the vertical scroll, and an axis the
        // manager cannot scroll gets 0. Horizontally, any gravity other than START aligns to the
        // end; vertically, any gravity other than TOP does.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (snapGravity == Gravity.START) {
                out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager), false);
            } else {
                out[0] = distanceToEnd(targetView, getHorizontalHelper(layoutManager), false);
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (snapGravity == Gravity.TOP) {
                out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager), false);
            } else {
                out[1] = distanceToEnd(targetView, getVerticalHelper(layoutManager), false);
            }
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * Primary API called during {@link RecyclerView} {@link android.support.v7.widget.LinearSnapHelper} operations. Returns
     * the respective view which can be snapped to in the specified {@code snapGravity}.
     */
    public View findSnapView(RecyclerView.LayoutManager manager) {
        View snapView = null;
        if (manager instanceof LinearLayoutManager) {
            // Any gravity other than these four leaves snapView null.
            switch (snapGravity) {
                case Gravity.START: {
                    snapView = findSnapViewAtStart(manager, getHorizontalHelper(manager));
                    break;
                }
                case Gravity.END: {
                    snapView = findSnapViewAtEnd(manager, getHorizontalHelper(manager));
                    break;
                }
                case Gravity.TOP: {
                    snapView = findSnapViewAtStart(manager, getVerticalHelper(manager));
                    break;
                }
                case Gravity.BOTTOM: {
                    snapView = findSnapViewAtEnd(manager, getVerticalHelper(manager));
                    break;
                }
            }
        }

        hasSnapView = snapView != null;
        return snapView;
    }

    private int distanceToStart(View targetView, OrientationHelper orientationHelper, boolean revert) {
        int distance;
        // The revert flag stops the two methods calling each other endlessly. In RTL, start
        // delegates to end with revert set to true, and end then measures directly.
        if (rtl && !revert) {
            distance = distanceToEnd(targetView, orientationHelper, true);
        } else {
            // A child with its decorated start at 40 and 16 pixels of start padding gives 24, so
            // the list scrolls 24 pixels forward.
            distance = orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
        }

        return distance;
    }

    private int distanceToEnd(View targetView, OrientationHelper orientationHelper, boolean revert) {
        int distance;
        if (rtl && !revert) {
            distance = distanceToStart(targetView, orientationHelper, true);
        } else {
            distance = orientationHelper.getDecoratedEnd(targetView) - orientationHelper.getEndAfterPadding();
        }

        return distance;
    }

    private View findSnapViewAtStart(RecyclerView.LayoutManager manager, OrientationHelper orientationHelper) {
        View snapView = null;
        if (manager instanceof LinearLayoutManager) {
            boolean shouldScrollToNext, backtrackedLastCompletelyVisible;
            int pos = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return snapView;
            }

            View view = manager.findViewByPosition(pos);
            float percentVisible;
            if (rtl) {
                // Fraction of the first visible child still on screen. In RTL its start edge faces
                // the visible area, so the visible part is the total space minus its decorated
                // start.
                percentVisible = (orientationHelper.getTotalSpace() - orientationHelper.getDecoratedStart(view)) / (float) orientationHelper.getDecoratedMeasurement(view);
            } else {
                // A 200-pixel child whose decorated end is at 80 is 0.4 visible, so the next child
                // is chosen. With its end at 150 it is 0.75 visible and is kept.
                percentVisible = orientationHelper.getDecoratedEnd(view) / (float) orientationHelper.getDecoratedMeasurement(view);
            }

            // Once the last item is fully visible, the list has reached its end and null is
            // returned, except with reverseLayout, where the first visible child is returned.
            backtrackedLastCompletelyVisible = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
            shouldScrollToNext = !(percentVisible > .5f) && !backtrackedLastCompletelyVisible;

            if (reverseLayout && backtrackedLastCompletelyVisible) {
                snapView = view;
            } else {
                if (shouldScrollToNext) {
                    // findViewByPosition returns null when this position is not laid out, which
                    // leaves hasSnapView false.
                    snapView = manager.findViewByPosition(pos + 1);
                } else {
                    snapView = backtrackedLastCompletelyVisible ? null : view;
                }
            }
        }
        return snapView;
    }

    private View findSnapViewAtEnd(RecyclerView.LayoutManager manager, OrientationHelper orientationHelper) {
        View snapView = null;
        if (manager instanceof LinearLayoutManager) {
            boolean shouldScrollToNext, backtrackedLastCompletelyVisible;
            int pos = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return snapView;
            }

            View view = manager.findViewByPosition(pos);
            float percentVisible;
            if (rtl) {
                percentVisible = orientationHelper.getDecoratedEnd(view) / (float) orientationHelper.getDecoratedMeasurement(view);
            } else {
                // With 1000 pixels of space, a 200-pixel child starting at 900 is 0.5 visible,
                // which is not above half, so the previous child is chosen.
                percentVisible = (orientationHelper.getTotalSpace() - orientationHelper.getDecoratedStart(view)) / (float) orientationHelper.getDecoratedMeasurement(view);
            }

            // Mirrors the start case: once item 0 is fully visible, null is returned unless the
            // layout is reversed.
            backtrackedLastCompletelyVisible = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition() == 0;
            shouldScrollToNext = !(percentVisible > .5f) && !backtrackedLastCompletelyVisible;

            if (reverseLayout && backtrackedLastCompletelyVisible) {
                snapView = view;
            } else {
                if (shouldScrollToNext) {
                    snapView = manager.findViewByPosition(pos - 1);
                } else {
                    snapView = backtrackedLastCompletelyVisible ? null : view;
                }
            }
        }
        return snapView;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager manager) {
        // The helper stays bound to the manager passed on the first call and is reused for all
        // later calls.
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(manager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager manager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(manager);
        }
        return horizontalHelper;
    }
}
