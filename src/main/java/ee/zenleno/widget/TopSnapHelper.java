/*
 * findSnapView picks the laid-out child whose decorated top lies closest to the top padding edge;
 * on a tie it keeps the first, and with no children it gives null. calculateDistanceToFinalSnap
 * returns the vertical scroll that puts that top on the edge, with x always 0.
 */
package ee.zenleno.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps the row nearest to the top of a vertical list onto the list's top padding.
 */
public class TopSnapHelper extends LinearSnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        OrientationHelper helper = OrientationHelper.createVerticalHelper(layoutManager);
        // For example, a padding edge at 100 and a child top at 130 give 30, scrolling down; a top
        // at 70 gives -30.
        return new int[]{0, helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper = OrientationHelper.createVerticalHelper(layoutManager);
        View nearest = null;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        return nearest;
    }
}
