/*
 * Horizontal layout manager for a banner, built on EndlessLinearLayoutManager. It tracks the item
 * nearest the horizontal middle as selectedPosition and reports changes to the position listener.
 * After each child is laid out, it passes that child and its offset from the middle to an optional
 * PageTransformer. On the first layout it scrolls so that the first child sits centred.
 */
package com.dorteno.hsp.manyu.customview.banner;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class BannerLayoutManager extends EndlessLinearLayoutManager {
    public interface PageTransformer {
        void transformPage(@NonNull View page, float offsetX /* view中心到屏幕中线的距离的和view宽度的比值 */);
    }

    public PageTransformer pageTransformer;

    /**
     * Stays NO_POSITION until notifyPositionChanged first runs; getFirstChildPosition returns this
     * value.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public BannerLayoutManager(int widthUsed) {
        super(RecyclerView.HORIZONTAL);
        setWidthUsed(widthUsed);
    }

    @Override
    public void onChildLaidOut(View view, Rect bound) {
        if(this.pageTransformer != null) {
            int viewCenterX = bound.left + (bound.right - bound.left)/2;
            // Positive when the child sits left of the middle. Example: width 1000 and bounds
            // 100..700 give a centre of 400, an offset of 100 and a ratio of 100/600 ≈ 0.17.
            float offsetX = getWidth()/2f - viewCenterX;
            pageTransformer.transformPage(view /* 每次回调的view不同 */, offsetX/bound.width());
        }
    }

    @Override
    public int getFirstChildPosition() {
        return selectedPosition;
    }

    public final int findCenterPosition() {
        int childCount = getChildCount();
        // With no children it returns 0, not NO_POSITION.
        if(childCount == 0) {
            return 0;
        }
        OrientationHelper helper = getOrientationHelper();
        // The middle of the padded area when clipping to padding, otherwise half of the full end.
        int centerX = getClipToPadding() ?
                helper.getStartAfterPadding() + helper.getTotalSpace()/2 : helper.getEnd()/2;
        int closestDistance = Integer.MAX_VALUE;
        View closestView = null;
        for(int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childCenterX = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child)/2;
            int absDelta = Math.abs(childCenterX - centerX);
            // Strict less-than keeps the lower-index child on a tie.
            if(absDelta < closestDistance) {
                closestDistance = absDelta;
                closestView = child;
            }
        }

        return getPosition(Objects.requireNonNull(closestView));
    }

    @Override
    public @Nullable View findViewByPosition(int position) {
        // Scans from the last child down and returns the first match, or null when no attached
        // child has that position.
        for(int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if(view != null && getPosition(view) == position) {
                return view;
            }
        }
        return null;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Sampled before super lays out, so only a layout that starts with no children counts as
        // the first.
        boolean firstLayout = (getChildCount() == 0);

        super.onLayoutChildren(recycler, state);

        if (firstLayout && getChildCount() > 0) {
            int centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
            View child = getChildAt(0);
            int childCenterX = getOrientationHelper().getDecoratedMeasurement(child)/2 + getOrientationHelper().getDecoratedStart(child);

            // Example: width 1080 without padding gives a centre of 540; a first child spanning
            // 0..800 has its centre at 400, so dx is -140, and scrolling by it moves that centre
            // to 540.
            int dx = childCenterX - centerX;
            scrollHorizontallyBy(dx, recycler, state);
        }
    }

    @Override
    public void notifyPositionChanged() {
        int centerPosition = findCenterPosition();
        // The listener fires only on a real change, not on every call.
        if (selectedPosition != centerPosition) {
            selectedPosition = centerPosition;
            OnPositionChangedListener listener = getPositionListener();
            if (listener != null) {
                listener.onPositionChanged(selectedPosition);
            }
        }
    }

    public void setPageTransformer(PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
    }
}
