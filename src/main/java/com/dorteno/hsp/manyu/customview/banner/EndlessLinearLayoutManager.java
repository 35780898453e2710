/*
 * A RecyclerView layout manager that lays children in a single row or column and wraps adapter
 * positions modulo the item count, so scrolling in either direction keeps finding views.
 * onLayoutChildren fills the padded area starting from the position set by scrollToPosition, or
 * else from the first child's position and offset. scrollHorizontallyBy and scrollVerticallyBy
 * shift the children, add views at whichever end opens up, then call recycleInvisibleViews to drop
 * children outside the padded area. notifyPositionChanged reports the first child's adapter
 * position to the listener, but only when it differs from lastPosition. childBounds is a scratch
 * Rect shared by every bounds query.
 */
package com.dorteno.hsp.manyu.customview.banner;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessLinearLayoutManager extends RecyclerView.LayoutManager
    implements RecyclerView.SmoothScroller.ScrollVectorProvider {

  /**
   * Overwritten by each getDecoratedBoundsWithMargins call in layout and recycling, so its
   * contents are valid only right after such a call.
   */
  public Rect childBounds = new Rect();
  /**
   * RecyclerView.HORIZONTAL or VERTICAL; it decides which scroll method is enabled and which fill
   * loop onLayoutChildren runs.
   */
  public int orientation;
  /**
   * Measures children along the scroll axis: getDecoratedStart, getDecoratedEnd and
   * getDecoratedMeasurement mean left, right and width when horizontal, and top, bottom and height
   * when vertical.
   */
  public OrientationHelper orientationHelper;
  /**
   * Passed to measureChildWithMargins as space already taken, at layout and for each view added
   * while scrolling.
   */
  public int widthUsed = 0;
  public int heightUsed = 0;
  public OnPositionChangedListener positionListener;
  /**
   * Set by scrollToPosition, already reduced modulo the item count; the next onLayoutChildren
   * consumes it and resets it.
   */
  public int pendingPosition = RecyclerView.NO_POSITION;
  /**
   * Starts at NO_POSITION, so the first layout that has children always reports a position.
   */
  public int lastPosition = RecyclerView.NO_POSITION;

  /**
   * 初始化 orientation 是线性布局的方向
   */
  public EndlessLinearLayoutManager(@RecyclerView.Orientation int orientation) {
    this.orientation = orientation;
    // The helper is created once, from the orientation given here.
    orientationHelper = OrientationHelper.createOrientationHelper(this, orientation);
  }

  /**
   * Finds the first and last child indices whose decorated bounds overlap the area inside the
   * padding, and calls onChildLaidOut for each overlapping child. It then removes the children
   * after the last one and before the first one; children lying between two visible ones are kept.
   * If no child overlaps, both indices stay 0, so every child except index 0 is removed.
   */
  public final void recycleInvisibleViews(RecyclerView.Recycler recycler) {

    int childCount = getChildCount();
    // These hold child indices, not adapter positions.
    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;
    boolean foundFirstVisible = false;

    for (int index = 0; index < childCount; index++) {
      View view = getChildAt(index);
      getDecoratedBoundsWithMargins(view, childBounds);
      if (childBounds.bottom > getPaddingTop()
          && childBounds.top < getHeight() - getPaddingBottom()
          && childBounds.left < getWidth() - getPaddingRight()
          && childBounds.right > getPaddingLeft()
      ) {
        if (!foundFirstVisible) {
          firstVisiblePosition = index;
          foundFirstVisible = true;
        }
        lastVisiblePosition = index;
        onChildLaidOut(view, childBounds);
      }
    }

    // The trailing children go first, and both loops count down, so no removal shifts an index
    // that is still to be removed.
    for (int index = childCount - 1; index > lastVisiblePosition; index--) {
      removeAndRecycleViewAt(index, recycler);
    }

    for (int index = firstVisiblePosition - 1; index >= 0; index--) {
      removeAndRecycleViewAt(index, recycler);
    }

    // Recycling may have removed the old first child, so the reported position is checked again.
    notifyPositionChanged();
  }

  /**
   * Children are kept in axis order, so this is the adapter position of the leading view; it is
   * NO_POSITION when there are no children.
   */
  public int getFirstChildPosition() {
    if (getChildCount() == 0) {
      return RecyclerView.NO_POSITION;
    }
    View view = getChildAt(0);
    if (view == null) {
      return RecyclerView.NO_POSITION;
    }
    return getPosition(view);
  }

  public OrientationHelper getOrientationHelper() {
    return orientationHelper;
  }

  /**
   * Only the method matching orientation returns true, so RecyclerView calls only that scroll
   * method.
   */
  @Override public boolean canScrollHorizontally() {
    return orientation == RecyclerView.HORIZONTAL;
  }

  @Override public boolean canScrollVertically() {
    return orientation == RecyclerView.VERTICAL;
  }

  @Nullable @Override
  public PointF computeScrollVectorForPosition(int targetPosition) {
    // Returning null when there are no children leaves the smooth scroller without a direction.
    if (getChildCount() == 0) {
      return null;
    }
    int firstChildPos = getFirstChildPosition();
    int direction;
    int itemCount = getItemCount();
    // Integer division; with 10 items this gives 5.
    int itemCountFrontHalf = itemCount / 2;
    // 选择到目标位置较近的方向滚动
    if (targetPosition > firstChildPos) {
      if (targetPosition - firstChildPos <= itemCountFrontHalf) {
        direction = 1;
      } else {
        direction = -1;
      }
    } else {
      if (firstChildPos - targetPosition >= itemCountFrontHalf) {
        direction = 1;
      } else {
        direction = -1;
      }
    }

    if (orientation == RecyclerView.HORIZONTAL) {
      return new PointF(direction, 0);
    } else {
      return new PointF(0, direction);
    }
  }

  @Nullable public OnPositionChangedListener getPositionListener() {
    return positionListener;
  }

  /**
   * Children are measured wrap-content but laid out stretched across the padded cross axis.
   */
  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * 从待定位置或当前第一个 View 的位置开始，依次填充子 View，直到铺满可见区域
   */
  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Besides clearing the children, stopping here keeps the modulo below from dividing by zero.
    if (getItemCount() == 0) {
      detachAndScrapAttachedViews(recycler);
      return;
    }
    // With no pending position and no children, as on first layout, the fill starts at position 0
    // on the padded start edge.
    int startEdge = orientationHelper.getStartAfterPadding();
    int currentPos = 0;
    if (pendingPosition != RecyclerView.NO_POSITION) {
      currentPos = pendingPosition;
      pendingPosition = RecyclerView.NO_POSITION;
    } else {
      // Reusing the first child's position and start offset keeps a relayout from jumping back to
      // the padding edge.
      View anchorView = getChildCount() > 0 ? getChildAt(0) : null;
      if (anchorView != null) {
        startEdge = orientationHelper.getDecoratedStart(anchorView);
        currentPos = getPosition(anchorView);
      }
    }
    // The views are detached into scrap, so getViewForPosition below can hand them back without
    // inflating again.
    detachAndScrapAttachedViews(recycler);
    if (orientation == RecyclerView.VERTICAL) {
      int rightEdge = getWidth() - getPaddingRight();
      int bottomEdge = getHeight() - getPaddingBottom();
      int count = 0;
      // Fills until the start edge passes the bottom padding edge, so the last child may stick
      // out. Positions wrap: with 3 items, starting at 2 gives 2, 0, 1, 2…
      while (startEdge < bottomEdge) {
        View view = recycler.getViewForPosition((currentPos + count) % getItemCount());
        addView(view, count);
        measureChildWithMargins(view, widthUsed, heightUsed);
        int height = orientationHelper.getDecoratedMeasurement(view);
        // The child spans the full padded width, whatever its measured width.
        layoutDecoratedWithMargins(view, getPaddingLeft(), startEdge, rightEdge, startEdge + height);
        getDecoratedBoundsWithMargins(view, childBounds);
        onChildLaidOut(view, childBounds);
        startEdge += height;
        ++count;
      }
    } else if (orientation == RecyclerView.HORIZONTAL) {
      int rightEdge = getWidth() - getPaddingRight();
      int bottomEdge = getHeight() - getPaddingBottom();
      int count = 0;
      // Same fill along x, each child spanning the padded height.
      while (startEdge < rightEdge) {
        View view = recycler.getViewForPosition((currentPos + count) % getItemCount());
        addView(view, count);
        measureChildWithMargins(view, widthUsed, heightUsed);
        int width = orientationHelper.getDecoratedMeasurement(view);
        layoutDecoratedWithMargins(view, startEdge, getPaddingTop(), startEdge + width, bottomEdge);
        getDecoratedBoundsWithMargins(view, childBounds);
        onChildLaidOut(view, childBounds);
        startEdge += width;
        ++count;
      }
    }
    notifyPositionChanged();
  }

  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    // Also avoids the modulo by zero further down.
    if (getItemCount() == 0) {
      return 0;
    }
    // a logic adapter position
    int currentPos = getPosition(getChildAt(0));
    // Signed like dx; the amount actually moved, returned to RecyclerView as consumed.
    int scrolled = 0;
    if (dx < 0) {
      // dx < 0, 说明需要显示出左边的内容，隐藏右边的内容
      while (scrolled > dx) {
        View firstView = getChildAt(0);
        int start = orientationHelper.getDecoratedStart(firstView);
        // 第一个 View 超出左边界的距离
        int hangHeight = Math.max(getPaddingLeft() - start, 0);
        // A positive distance still to go.
        int toScrollDelta = scrolled - dx;
        int realScrollDelta = Math.min(hangHeight, toScrollDelta);
        offsetChildrenHorizontal(realScrollDelta);
        scrolled -= realScrollDelta;
        // 代表需要添加 view，而不是移动View 的位置
        if (scrolled > dx) {
          // Adding itemCount before % keeps the operand non-negative, because Java's % keeps the
          // sign. With 5 items and currentPos 0 this gives 4. currentPos follows the new first
          // child, so a scroll that adds several children gives each the position before it.
          currentPos = (currentPos + getItemCount() - 1) % getItemCount();
          View scrapView = recycler.getViewForPosition(currentPos);
          addView(scrapView, 0);
          // firstView is still the old first child, read after the shift, so the new view ends
          // exactly where it starts.
          int scrapStart = orientationHelper.getDecoratedStart(firstView);
          measureChildWithMargins(scrapView, widthUsed, heightUsed);
          int scrapHeight = orientationHelper.getDecoratedMeasurement(scrapView);
          // 新view是在左边加入进来的, 左边 view 的起始为当前起始的位置 - 新View的全部宽度
          int scrapLeft = scrapStart - scrapHeight;
          // 当前父容器的高度
          int containerHeight = getHeight();
          layoutDecoratedWithMargins(scrapView, scrapLeft, getPaddingTop(), scrapStart,
              containerHeight - getPaddingBottom());
        } else {
          break;
        }
      }
    } else if (dx > 0) {
      // dx > 0, 说明需要显示出右边的内容，隐藏左边的内容
      while (scrolled < dx) {
        View lastChild = getChildAt(getChildCount() - 1);
        // 最后一个 View 超出右边界的距离
        int afterEndViewInParent = Math.max(orientationHelper.getDecoratedEnd(lastChild) - getWidth() + getPaddingRight(), 0);
        int toScrollDelta = dx - scrolled;
        // 实际移动的距离
        int realScrollDelta = Math.min(afterEndViewInParent, toScrollDelta);
        // 移动调整父容器的子View 的位置
        offsetChildrenHorizontal( - realScrollDelta);
        scrolled += realScrollDelta;
        // 还未移动足够的距离，需要添加新的view
        if (scrolled < dx) {
          // Only appends happen in this branch, so the first position plus the child count is the
          // next position. With 5 items, first position 3 and 3 children, this gives (3+3)%5 = 1.
          View scrapView =
              recycler.getViewForPosition((currentPos + getChildCount()) % getItemCount());
          addView(scrapView);

          measureChildWithMargins(scrapView, widthUsed, heightUsed);
          // lastChild is the last child from before the add, so the new view starts at its end.
          int scrapViewStart = orientationHelper.getDecoratedEnd(lastChild);
          int scrapViewHeight = orientationHelper.getDecoratedMeasurement(scrapView);
          int scrapViewEnd = scrapViewStart + scrapViewHeight;

          layoutDecoratedWithMargins(scrapView, scrapViewStart, getPaddingTop(), scrapViewEnd,
              getHeight() - getPaddingBottom());
        } else {
          break;
        }
      }
    }
    //view that is out of the window will be recycled
    recycleInvisibleViews(recycler);
    return scrolled;
  }

  @Override
  public void scrollToPosition(int position) {
    if (getItemCount() == 0) {
      return;
    }
    // Wraps into range; with 5 items, 12 becomes 2. With no children after removeAllViews, the
    // layout that requestLayout triggers fills from this position at the start padding edge.
    pendingPosition = position % getItemCount();
    removeAllViews();
    requestLayout();
  }

  /**
   * Vertical counterpart of scrollHorizontallyBy, with top and bottom padding in place of left and
   * right.
   */
  @Override public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    if (getItemCount() == 0) {
      return 0;
    }
    int currentPos = getPosition(getChildAt(0));
    int scrolled = 0;
    if (dy < 0) {
      // dy < 0, move the items down, so we need to display the content above the first child.
      while (scrolled > dy) {
        View firstView = getChildAt(0);
        int start = orientationHelper.getDecoratedStart(firstView);
        // How far the first child sits above the top padding edge.
        int hangHeight = Math.max(getPaddingTop() - start, 0);
        int toScrollDelta = scrolled - dy;
        int realScrollDelta = Math.min(hangHeight, toScrollDelta);
        offsetChildrenVertical(realScrollDelta);
        scrolled -= realScrollDelta;
        // 代表需要添加 view
        if (scrolled > dy) {
          // As in the horizontal case, currentPos follows the new first child.
          currentPos = (currentPos + getItemCount() - 1) % getItemCount();
          View scrapView = recycler.getViewForPosition(currentPos);
          addView(scrapView, 0);

          // Read from the old first child, so the new view's bottom meets its top.
          int scrapStart = orientationHelper.getDecoratedStart(firstView);
          measureChildWithMargins(scrapView, widthUsed, heightUsed);
          int scrapHeight = orientationHelper.getDecoratedMeasurement(scrapView);
          int scrapTop = scrapStart - scrapHeight;

          int containerWidth = getWidth();
          layoutDecoratedWithMargins(scrapView, getPaddingLeft(), scrapTop,
              containerWidth - getPaddingRight(), scrapStart);
        } else {
          break;
        }
      }
    } else if (dy > 0) {
      // dy > 0, move the items up, so we need to display the content below the last child.
      while (scrolled < dy) {
        View lastChild = getChildAt(getChildCount() - 1);

        // How far the last child passes the bottom padding edge.
        int remainSpace = Math.max(orientationHelper.getDecoratedEnd(lastChild) - getHeight() + getPaddingBottom(), 0);
        int endY = dy - scrolled;
        int realScrollDelta = Math.min(remainSpace, endY);
        offsetChildrenVertical( - realScrollDelta);

        scrolled += realScrollDelta;
        if (scrolled < dy) {
          // The same wrap formula as the horizontal case gives the position after the current last
          // child.
          View scrapView = recycler.getViewForPosition(
              (currentPos + getChildCount()) % getItemCount());
          addView(scrapView);
          // addView and the measure and layout
          measureChildWithMargins(scrapView, widthUsed, heightUsed);
          int scrapViewTop = orientationHelper.getDecoratedEnd(lastChild);
          int scrapViewHeight = orientationHelper.getDecoratedMeasurement(scrapView);
          int scrapViewBottom = scrapViewTop + scrapViewHeight;

          layoutDecoratedWithMargins(scrapView, getPaddingLeft(), scrapViewTop,
              getWidth() - getPaddingRight(), scrapViewBottom);
        } else {
          break;
        }
      }
    }
    //view that is out of the window will be recycled
    recycleInvisibleViews(recycler);
    return scrolled;
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
      int position) {
    // With no items there is no position to wrap to.
    if (getItemCount() == 0) {
      return;
    }
    RecyclerView.SmoothScroller linearSmoothScroller =
        new LinearSmoothScroller(recyclerView.getContext());
    // The target is wrapped into range; the scroller then asks computeScrollVectorForPosition
    // which way is shorter.
    linearSmoothScroller.setTargetPosition(position % getItemCount());
    startSmoothScroll(linearSmoothScroller);
  }

  /**
   * Fires only when the first child's position differs from the last reported one, so repeated
   * scrolls within the same leading item send nothing; a layout that leaves no children reports
   * NO_POSITION.
   */
  public void notifyPositionChanged() {
    int pos = getFirstChildPosition();
    if (lastPosition != pos) {
      lastPosition = pos;
      if (positionListener != null) {
        positionListener.onPositionChanged(lastPosition);
      }
    }
  }

  /**
   * this function will be called for each visible child after it has been laid out
   *
   * @param child child which has been laid out
   * @param finalFrame decorated frame of this view
   */
  public void onChildLaidOut(View child, Rect finalFrame) {
  }

  /**
   * Takes effect the next time a child is measured, at layout or when a view is added during a
   * scroll.
   */
  public void setWidthUsed(int widthUsed) {
    this.widthUsed = widthUsed;
  }

  public void setPositionListener(OnPositionChangedListener listener) {
    positionListener = listener;
  }

  /**
   * Receives the adapter position of the leading child, or NO_POSITION when there are no children.
   */
  public interface OnPositionChangedListener {
    void onPositionChanged(int position);
  }
}
