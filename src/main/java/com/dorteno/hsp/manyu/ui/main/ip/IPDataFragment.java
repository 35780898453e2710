/*
 * Shows a three-column grid of IPBean entries under a banner header for one category, chosen by
 * the type argument. type selects both the requestIpList call in loadData and the path of the
 * detail URI. A grid tap opens the detail for a result that carries the tapped position.
 * onActivityResult then writes the returned click count back into that bean and refreshes its row.
 * A banner tap opens the detail without expecting a result.
 */
package com.dorteno.hsp.manyu.ui.main.ip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.adapter.IPBannerQAdapter;
import com.dorteno.hsp.manyu.adapter.IPRVQAdapter;
import com.dorteno.hsp.manyu.base.RefreshListFragment;
import com.dorteno.hsp.manyu.customview.banner.BannerView;
import com.dorteno.hsp.manyu.entry.IPBean;
import com.dorteno.hsp.manyu.viewmodel.IPViewModel;


public class IPDataFragment extends RefreshListFragment<IPBean> {

    public RecyclerView recyclerView;

    public IPViewModel viewModel;

    /**
     * 0 gives the cartoon detail path and any other value gives the comic path; IPFragment creates
     * pages with 0 and 1.
     */
    public int type;

    public static IPDataFragment newInstance(int type){
        Bundle args = new Bundle();
        args.putInt("type", type);

        IPDataFragment fragment = new IPDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ip_data, container, false);
        // getArguments is non-null only for instances created through newInstance, which stores
        // the type under this key.
        type = getArguments().getInt("type");
        recyclerView = (RecyclerView) view;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // 16dp converted to pixels and rounded to the nearest value by adding 0.5 before
        // truncation; at density 3.0 this is 48.
        int tmp = (int) (getResources().getDisplayMetrics().density * 16.0f + 0.5f);
        // column spacing for the 3-column grid; position 0 is the banner header
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Position 0 is the banner header and gets no spacing. Positions 1, 4, 7 get tmp
                // on the left, 2, 5, 8 get tmp/2 on each side, and 3, 6, 9 get tmp on the right;
                // with tmp 48 that is 48, 24+24 and 48.
                if(position == 0){
                    return;
                }
                switch (position%3){
                    case 0:{
                        outRect.right = outRect.right + tmp;
                        break;
                    }
                    case 1:{
                        outRect.left = outRect.left + tmp;
                        break;
                    }
                    default:{
                        outRect.right = outRect.right + tmp/2;
                        outRect.left = outRect.left + tmp/2;
                        break;
                    }
                }
            }
        });
        return view;
    }

    @NonNull
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @NonNull
    @Override
    public BaseQuickAdapter<IPBean, BaseViewHolder> createAdapter() {
        BaseQuickAdapter<IPBean, BaseViewHolder> adapter = new IPRVQAdapter(R.layout.ip_item_rv);

        BannerView bannerView = (BannerView)LayoutInflater.from(getContext()).inflate(R.layout.ip_banner, getRecyclerView(), false);
        BaseQuickAdapter<IPBean, BaseViewHolder> bannerAdapter = new IPBannerQAdapter(R.layout.ip_banner_item);

        bannerView.setAdapter(bannerAdapter);
        adapter.setHeaderView(bannerView);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            IPBean bean = adapter1.getItem(position);
            if(bean != null){
                // The data position is passed so that the result can find this bean again.
                openDetail(bean.getId(), position);
            }
        });

        bannerAdapter.setOnItemClickListener((adapter12, view, position) -> {
            IPBean bean = adapter12.getItem(position);
            if(bean != null){
                // -1 makes openDetail start the detail without waiting for a result, since a
                // banner position does not index the grid's data.
                openDetail(bean.getId(), -1);
            }
        });
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is the same value as the 0x111 request code used by openDetail. Both extras default
        // to -1, so a result missing either, or with a click count of 0, changes nothing.
        if(requestCode == 273 && resultCode == Activity.RESULT_OK && data != null){
            int position = data.getIntExtra("position", -1);
            int click = data.getIntExtra("click", -1);
            if(position >= 0 && click > 0){
                BaseQuickAdapter<IPBean, ? extends BaseViewHolder> adapter = getAdapter();
                IPBean bean = adapter.getItem(position);
                if(bean != null){
                    bean.setClick(click);
                }
                // The click listener's position indexes the data, while the RecyclerView counts
                // header rows too; with one banner header, data position 4 is refreshed as adapter
                // position 5.
                adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(IPViewModel.class);
        viewModel.listResult().observe(this, dataObserver);
        onRefresh();
    }

    @Override
    public void loadData(int page) {
        viewModel.requestIpList(type, page);
    }

    public final void openDetail(int id, int position){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        StringBuilder builder = new StringBuilder();
        builder.append("detail://").append("manyu").append("/");
        if(type == 0){
            builder.append("cartoon").append("?");
        }else {
            builder.append("comic").append("?");
        }

        builder.append("id").append("=").append(id);
        builder.append("&").append("inner").append("=").append(true);
        intent.setData(Uri.parse(builder.toString()));
        // A negative position means there is no row to update afterwards, so no result is
        // requested. Otherwise the position travels as an extra, and the request code ties the
        // reply to onActivityResult.
        if(position < 0){
            startActivity(intent);
        }else {
            intent.putExtra("position", position);
            startActivityForResult(intent, 0x111);
        }
    }

}
