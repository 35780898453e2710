/*
 * Banner widget: a vertical LinearLayout holding a horizontal RecyclerView, driven by
 * BannerLayoutManager and a PagerSnapHelper. A row of indicator dots sits below it when the
 * indicator attribute is given. While the view is attached, a background thread posts
 * AutoScrollRunnable to a main-thread Handler every 3000 ms. The runnable smooth-scrolls one item
 * forward when the list is idle and not empty. Touches cancel pending posts, and lifting the
 * finger restarts the wait. setAdapter rebuilds the dots, the adapter observer's onChanged resizes
 * them, and the layout manager's position listener highlights one.
 */
package com.dorteno.hsp.manyu.customview.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dorteno.hsp.manyu.R;

import java.lang.ref.WeakReference;

public class BannerView extends LinearLayout {

    public RecyclerView recyclerView;
    public LinearLayout indicatorLayout;
    public BannerLayoutManager layoutManager;

    /**
     * Pixel gap read from item_spacing; it is passed to the layout manager and, when above 0,
     * turns on the page transformer.
     */
    public int itemSpacing = 0;
    /**
     * Pixels a page shifts per unit of offset; the default is 0.8 × itemSpacing, rounded, so a
     * spacing of 20 px gives 16.
     */
    public int pageTranslation = 0;
    /**
     * -255 means no indicator attribute was given; every indicator step checks for it.
     */
    public int indicatorRes = -255;
    public float density;

    /**
     * Created only when indicators are enabled, otherwise null.
     */
    public RecyclerView.AdapterDataObserver dataObserver;
    public static class AutoScrollRunnable implements Runnable {
        /**
         * Weak, so a runnable still queued on the Handler does not keep the view alive.
         */
        public WeakReference<BannerView> viewRef;

        public AutoScrollRunnable(BannerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            BannerView view = viewRef.get();
            if (view == null){
                return;
            }
            // getCurrentItem can be NO_POSITION (-1) before the first position change, which gives
            // a target of 0.
            if (view.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && view.layoutManager.getItemCount() > 0){
                view.recyclerView.smoothScrollToPosition(view.getCurrentItem() + 1);
            }
        }
    }

    /**
     * A single shared instance, so one removeCallbacks call cancels every pending post of it.
     */
    public AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable(this);
    /**
     * Bound to the main looper, so the runnable touches the RecyclerView on the UI thread even
     * though the scroll thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Declares the scroll thread's own destroy(), so the call does not resolve to Thread.destroy().
     */
    public abstract static class AutoScrollThread extends Thread {
        public abstract void destroy();
    }
    public AutoScrollThread autoScrollThread = null;

    public BannerView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // 触摸时取消待执行的自动滚动
        handler.removeCallbacks(autoScrollRunnable);
        if(ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // 手指离开屏幕
            if(autoScrollThread != null) {
                // The interrupt wakes the thread from its sleep, and it posts a fresh runnable at
                // once; the next automatic scroll therefore comes 3000 ms after the finger lifts.
                autoScrollThread.interrupt();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }
    public int getCurrentItem() {
        // This is selectedPosition, the item last reported as closest to the middle.
        return layoutManager.getFirstChildPosition();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Aligns the page to its snap position before the timer starts again.
        smoothScrollToSnap();

        // 重建滚动线程
        if(autoScrollThread != null) {
            // Reaches the anonymous destroy() below, which AutoScrollThread declares.
            autoScrollThread.destroy();
            autoScrollThread = null;
        }
        autoScrollThread = new AutoScrollThread() {
            // Set before start, so a destroy() that comes before run() still ends the loop.
            public volatile boolean running = true;

            public void destroy() {
                running = false;
                interrupt();
            }

            @Override
            public void run() {
                while(running) {
                    // One post per loop: each post waits 3000 ms on the main thread while this
                    // thread sleeps for the same time, giving roughly one scroll every 3 s.
                    handler.postDelayed(autoScrollRunnable, 3000);
                    try {
                        Thread.sleep(3000);
                    }
                    catch (InterruptedException e) {
                        // An interrupt only shortens the sleep; the loop ends only when running is
                        // false.
                        e.printStackTrace();
                    }
                }
            }
        };
        autoScrollThread.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(autoScrollThread != null) {
            autoScrollThread.destroy();
            autoScrollThread = null;
            // Drops a post already queued, so no scroll runs after detaching.
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // Cancels a queued scroll so it cannot act on the new data.
        handler.removeCallbacks(autoScrollRunnable);
        // Without an indicator no observer was registered, so there is none to unregister.
        if (recyclerView.getAdapter() != null && dataObserver != null){
            recyclerView.getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        recyclerView.setAdapter(adapter);

        // The dots are rebuilt from scratch, one per item; none is selected here until the
        // position listener next fires.
        if (indicatorRes != -255 && adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            indicatorLayout.removeAllViews();
            // 更新指示器数目与位置

            if(adapter.getItemCount() > 0) {

                // 增加指示点的数目
                for(int i = 0; i < adapter.getItemCount(); i++) {
                    addIndicatorView();
                }
            }
        }
    }


    public final void initIndicators() {
        indicatorLayout = new LinearLayout(getContext());

        // 30 dp rounded to pixels; for example, density 3 gives 90.
        int height = (int) (30 * density + 0.5f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        layoutParams.gravity = Gravity.CENTER;
        indicatorLayout.setOrientation(HORIZONTAL);
        // Index 1 places the row after the RecyclerView, which init adds first at index 0.
        addView(indicatorLayout, 1, layoutParams);
    }

    public final void addIndicatorView() {
        View itemView = new View(getContext());
        itemView.setBackground(getResources().getDrawable(indicatorRes, null));
        // A 5 dp dot with 5 dp margins on both sides; at density 2 that is a 10 px dot every 30
        // px.
        int size = (int) (5 * density + 0.5f) ;
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.leftMargin = size;
        layoutParams.rightMargin = size;
        layoutParams.gravity = Gravity.CENTER;
        indicatorLayout.addView(itemView, layoutParams);
    }

    public final void removeLastIndicator() {
        // There is no check for an empty row; the observer calls this only while dots outnumber
        // items, so a child exists.
        indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
    }

    public final void selectIndicator(int index) {
        // An out-of-range index, such as -1, leaves every dot unselected.
        for(int i = 0, len = indicatorLayout.getChildCount(); i < len; i++) {
            View indicator = indicatorLayout.getChildAt(i);
            if (i == index) {
                indicator.setSelected(true);
            }
            else {
                indicator.setSelected(false);
            }
        }
    }

    public void smoothScrollToSnap() {
        // With no snap view, for example when there are no children, there is nothing to align.
        View snapView = snapHelper.findSnapView(layoutManager);
        if(snapView == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        // distance holds x and y; the scroll is skipped when the page is already aligned.
        if (distance[0] != 0 || distance[1] != 0 ) {
            recyclerView.smoothScrollBy(distance[0], distance[1]);
        }
    }


    public PagerSnapHelper snapHelper;
    public final void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        this.setOrientation(VERTICAL);

        if(attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            // getDimension returns pixels; adding 0.5 before the cast rounds to the nearest whole
            // pixel.
            itemSpacing = (int)(attributes.getDimension(R.styleable.BannerView_item_spacing, itemSpacing) + 0.5f);
            pageTranslation = (int)(attributes.getDimension(R.styleable.BannerView_page_translation, 0.8f *itemSpacing) + 0.5f);
            indicatorRes = attributes.getResourceId(R.styleable.BannerView_indicator, -255);
            attributes.recycle();
        }

        density = context.getResources().getDisplayMetrics().density;

        // itemSpacing goes to setWidthUsed in the layout manager's constructor.
        layoutManager = new BannerLayoutManager(itemSpacing); // 要被recyclerview独占使用
        if(itemSpacing > 0) {
            layoutManager.setPageTransformer(new BannerLayoutManager.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float offsetX) {
                    // Example: an offsetX of 0.5 gives a scale of 0.9 and a shift of half of
                    // pageTranslation toward the middle.
                    float scale = (1 - Math.abs(0.2f * offsetX));
                    page.setScaleX(scale);
                    page.setScaleY(scale);

                    page.setTranslationX(pageTranslation * offsetX);
                }
            });
        }
        recyclerView = new RecyclerView(context){
            @Override
            public boolean canScrollHorizontally(int direction) {
                return true;
            }
        };

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        addView(recyclerView, layoutParams);

        if (indicatorRes != -255){
            initIndicators();

            layoutManager.setPositionListener(new EndlessLinearLayoutManager.OnPositionChangedListener() {
                @Override
                public void onPositionChanged(int position) {
                    // The guard lets a position equal to the dot count through; selectIndicator
                    // then selects nothing.
                    if(indicatorLayout.getChildCount() >= position) {
                        selectIndicator(position);
                    }
                }
            });

            // Only onChanged is overridden, so item-range notifications such as notifyItemInserted
            // leave the dots as they are.
            dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter == null){
                        return;
                    }
                    int dataLen = adapter.getItemCount();
                    int indicatorLen = indicatorLayout.getChildCount();
                    // Example: 5 items and 3 dots add 2; 2 items and 5 dots give a delta of -3, so
                    // the loop runs for i = 0, -1, -2 and removes 3.
                    int delta = dataLen - indicatorLen;
                    if(delta > 0) {
                        // 增加指示点的数目
                        for(int i = 0; i < delta; i++) {
                            addIndicatorView();
                        }
                    }
                    else if(delta < 0) {
                        for(int i = 0; i > delta; i--) {
                            removeLastIndicator();
                        }
                    }

                    // Highlights the current item again after the dot count changes.
                    int index = BannerView.this.getCurrentItem();
                    selectIndicator(index);
                }
            };
        }
    }

}
