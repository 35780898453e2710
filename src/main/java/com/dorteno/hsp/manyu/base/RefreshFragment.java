/*
 * Fragment base that wraps a subclass's content in a SwipeRefreshLayout inflated from
 * refresh_layout. onCreateView inflates the layout, asks createContentView for the child, adds it,
 * and registers the fragment as the refresh listener. A pull gesture therefore calls the
 * subclass's onRefresh.
 */
package com.dorteno.hsp.manyu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorteno.hsp.manyu.R;

public abstract class RefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /** 在对应的布局里面，将它作为根视图，利用它的setRefreshing控制刷新动画，利用setOnRefreshListener调用相关回调函数
     * @see R.layout#refresh_layout
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Both toggles use refreshLayout, which is null until onCreateView has run, so they must not
     * be called earlier.
     */
    public void setRefreshEnabled(boolean enable) {
        refreshLayout.setEnabled(enable);
    }
    public void setRefreshing(boolean enable) {
        refreshLayout.setRefreshing(enable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        refreshLayout = (SwipeRefreshLayout) inflater.inflate(
                R.layout.refresh_layout,
                container,
                false);
        // The subclass receives refreshLayout as its container argument, not the fragment's own
        // container.
        View contentView = createContentView(inflater, refreshLayout, savedInstanceState);
        refreshLayout.addView(contentView);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorSecondaryDark);
        return refreshLayout;
    }

    abstract public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}
