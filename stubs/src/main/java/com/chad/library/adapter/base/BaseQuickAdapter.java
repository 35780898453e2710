// Stand-in for BRVAH 2.x BaseQuickAdapter (com.chad.library:BaseRecyclerViewAdapterHelper): data, header row, empty view, load-more footer, item and child clicks.
package com.chad.library.adapter.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter rows: [header row] data rows [load-more footer]; while the data is empty and an empty
 * view is set, only the empty view is shown (after the header row with setHeaderAndEmpty(true)).
 * Positions handed to listeners and to getItem are data positions (adapter position less the
 * header row).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x111;
    public static final int LOADING_VIEW = 0x222;
    public static final int EMPTY_VIEW = 0x555;
    private static final int DATA_VIEW = 0;

    private static final int LOAD_IDLE = 1;
    private static final int LOAD_LOADING = 2;
    private static final int LOAD_FAIL = 3;
    private static final int LOAD_END = 4;

    public interface OnItemClickListener<T> {
        void onItemClick(BaseQuickAdapter<T, ?> adapter, View view, int position);
    }

    public interface OnItemChildClickListener<T> {
        void onItemChildClick(BaseQuickAdapter<T, ?> adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private boolean loadMoreEnabled;
    private int loadMoreStatus = LOAD_IDLE;
    private RequestLoadMoreListener loadMoreListener;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemChildClickListener<T> onItemChildClickListener;
    private RecyclerView recyclerView;
    private Class<?> holderClass;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Binds one data item to its row. */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Replaces the data (null means none) and makes load-more ready again. */
    public void setNewData(@Nullable List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        loadMoreStatus = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        boolean wasEmpty = data.isEmpty();
        data.addAll(newData);
        if (wasEmpty) {
            // the empty view (or nothing) turns into rows and a footer
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + data.size() - newData.size(), newData.size());
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // ---- header row: one vertical LinearLayout holding every header view ----

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
    }

    /** Puts the view first in the header row, replacing the first header view if there is one. */
    public void setHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            addHeaderView(header);
        } else {
            headerLayout.removeViewAt(0);
            headerLayout.addView(header, 0);
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        headerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    /** Whether the header row stays above the empty view. */
    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
        notifyDataSetChanged();
    }

    // ---- empty view ----

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        if (data.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    private boolean isEmptyShown() {
        return emptyLayout != null && data.isEmpty();
    }

    // ---- load more: a footer row after the data; binding it while idle asks for the next page ----

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // Only stores the listener and the list. In BRVAH this call also turns load-more on, but
        // here no footer appears until setEnableLoadMore(true) is called as well.
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    /** The page arrived; the footer asks again the next time it is shown. */
    public void loadMoreComplete() {
        setLoadMoreStatus(LOAD_IDLE);
    }

    /** No more pages: the footer says so and asks no more until new data is set. */
    public void loadMoreEnd() {
        setLoadMoreStatus(LOAD_END);
    }

    /** The page failed: a tap on the footer asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(LOAD_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (getLoadMoreViewCount() == 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int getLoadMoreViewCount() {
        return loadMoreEnabled && loadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }

    private void bindLoadMore(TextView footer) {
        if (loadMoreStatus == LOAD_IDLE && loadMoreListener != null) {
            loadMoreStatus = LOAD_LOADING;
            // asked after the current layout pass, as the answer changes the data
            RequestLoadMoreListener listener = loadMoreListener;
            (recyclerView != null ? recyclerView : footer).post(listener::onLoadMoreRequested);
        }
        switch (loadMoreStatus) {
            case LOAD_FAIL:
                footer.setText("加载失败，点击重试");
                break;
            case LOAD_END:
                footer.setText("没有更多了");
                break;
            default:
                footer.setText("正在加载…");
        }
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<T> listener) {
        onItemChildClickListener = listener;
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position - getHeaderLayoutCount());
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return headerAndEmpty && getHeaderLayoutCount() == 1 ? 2 : 1;
        }
        // BRVAH also counts added footer views here. This stub has no footer views, only the
        // load-more row.
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return headerAndEmpty && getHeaderLayoutCount() == 1 && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int index = position - getHeaderLayoutCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        return index < data.size() ? DATA_VIEW : LOADING_VIEW;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detached(headerLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detached(emptyLayout));
                break;
            case LOADING_VIEW:
                // The load-more row is a bare TextView with fixed texts. BRVAH instead inflates
                // the layout of its LoadMoreView (SimpleLoadMoreView by default), which has
                // separate loading, fail and end views.
                TextView footer = new TextView(parent.getContext());
                int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
                footer.setPadding(padding, padding, padding, padding);
                footer.setGravity(Gravity.CENTER);
                footer.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = createBaseViewHolder(footer);
                footer.setOnClickListener(v -> {
                    if (loadMoreStatus == LOAD_FAIL) {
                        setLoadMoreStatus(LOAD_IDLE);
                    }
                });
                break;
            default:
                holder = createBaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(layoutResId, parent, false));
                holder.itemView.setOnClickListener(v -> {
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(this, v, position - getHeaderLayoutCount());
                    }
                });
        }
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        switch (holder.getItemViewType()) {
            case DATA_VIEW:
                convert(holder, data.get(position - getHeaderLayoutCount()));
                break;
            case LOADING_VIEW:
                bindLoadMore((TextView) holder.itemView);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // header, empty view and footer take a whole row of a grid
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Data rows always get one span here, and this replaces any lookup the grid
                    // already had. BRVAH's lookup also gives header, empty and load-more rows the
                    // full width, but for data rows it asks the grid's earlier lookup, or one set
                    // with setSpanSizeLookup.
                    return getItemViewType(position) == DATA_VIEW ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    /** The shared header/empty container, taken out of a row that no longer shows it. */
    private static View detached(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    /** Creates the holder class K named by the subclass (an inner class gets this adapter as outer). */
    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        if (holderClass == null) {
            holderClass = findHolderClass();
        }
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            }
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            // BRVAH swallows a failed reflective creation and falls back to a plain
            // BaseViewHolder. This stub throws instead, so a holder class without a matching
            // constructor fails at the first row created.
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }
}
