/*
 * Lists MsgBean messages with an optional multi-select mode driven by selectionState. State 0
 * hides the checkboxes and the select-all header, while states 1 and 2 show them, with and without
 * checked items. updateSelectionState applies a new state, adds or removes the header and informs
 * the StatusListener. Row checkboxes and the header's select-all box update the beans' checked
 * flags and move the state between 1 and 2. getCheckedIds collects the ids of checked beans, and
 * setNewData resets to state 0.
 */
package com.dorteno.hsp.manyu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.customview.expandabletextview.ExpandableTextView;
import com.dorteno.hsp.manyu.entry.MsgBean;

import java.util.ArrayList;
import java.util.List;

public class MsgQAdapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {

    /**
     * 全选按钮
     */
    public CheckBox checkAllBox;
    /**
     * 选择状态，0:不显示Checkbox的状态，1:显示且有选中项，2:显示且无选中项
     */
    public int selectionState = 0;


    public interface StatusListener {
        void onStatusChanged(int selectionState);
    }

    /**
     * 状态监听器
     */
    public StatusListener statusListener;

    public void setOnStatusChangeListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public View headerView;

    public MsgQAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, MsgBean item) {
        //设置数据
        helper.setText(R.id.item_title, item.getTitle());
        helper.setText(R.id.item_date, item.getCreated_at());
        ExpandableTextView expandableTextView = helper.getView(R.id.item_content);
        expandableTextView.setTextCollapsed(item.getValue(), true, item.isCollapsed());
        // 设置checkbox
        final CheckBox checkBox = helper.getView(R.id.item_checkbox);
        //清除之前的监听器
        checkBox.setOnCheckedChangeListener(null);
        // 判断是否选中
        checkBox.setChecked(item.isChecked());

        // The checkbox listener is cleared before setChecked so the recycled box does not fire the
        // previous row's listener. State 0 also clears every bean's checked flag while binding, so
        // leaving selection mode drops all selections.
        if (selectionState == 0) {
            // 隐藏Checkbox
            checkBox.setVisibility(View.GONE);
            for (MsgBean b : getData()) {
                b.setChecked(false);
            }
        } else {
            // 显示Checkbox
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The adapter position includes header rows, so the header count is subtracted to
                // get the data index.
                getData().get(helper.getAdapterPosition() - getHeaderLayoutCount()).setChecked(isChecked);
                if (isChecked) {
                    // 将状态修改为至少有一个是选择了的
                    updateSelectionState(1, false);
                    // Select-all is ticked only when every bean is checked; the loop returns at
                    // the first unchecked one.
                    for (MsgBean b : getData()) {
                        if (!b.isChecked()) {
                            return;
                        }
                    }
                    // 如果所有的项都选中了，就让全选按钮选中
                    checkAllBox.setChecked(true);
                } else {
                    // 如果有一个没选中，就不全选
                    checkAllBox.setChecked(false);
                    // Any remaining checked bean keeps state 1, and none left switches to state 2.
                    for (MsgBean b : getData()) {
                        if (b.isChecked()) {
                            // 将状态修改为只选中了一部分
                            updateSelectionState(1, false);
                            return;
                        }
                    }
                    // 将状态修改为全不选了
                    updateSelectionState(2, false);
                }
            });
        }

        //添加点击   事件
        helper.addOnClickListener(R.id.item_content);
    }


    public int getStatus() {
        return selectionState;
    }

    /**
     * 移除头部
     */
    public final void removeHeader() {
        removeAllHeaderView();
    }

    /**
     * 添加头部
     */
    public void addHeader() {
        // The header view is inflated once and reused. It needs the attached RecyclerView as
        // parent, so nothing happens before the adapter is attached.
        if (headerView == null) {
            ViewGroup parent = getRecyclerView();
            if (parent == null) {
                return;
            }
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_msg_select_all, parent, false);
            checkAllBox = headerView.findViewById(R.id.item_checkbox);
            // 设置全选按钮的监听器
            checkAllBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    for (int i = 0; i < getData().size(); i++) {
                        getData().get(i).setChecked(isChecked);
                    }
                    setSelectionState(1);
                } else {
                    // 改变状态，仅当所有item都已选中时才全部取消选择
                    setSelectionState(2);
                    // When the untick comes from a row being unchecked, that row is already
                    // unchecked, so the loop returns and the other checks stay.
                    for (MsgBean b : getData()) {
                        if (!b.isChecked()) {
                            return;
                        }
                    }
                    for (int i = 0; i < getData().size(); i++) {
                        getData().get(i).setChecked(isChecked);
                    }
                }
                notifyDataSetChanged();
            });
            if (getHeaderLayoutCount() == 0) {
                addHeaderView(headerView);
            }
        } else {
            if (getHeaderLayoutCount() == 0) {
                // Reattaching the reused header starts with select-all unticked.
                checkAllBox.setChecked(false);
                addHeaderView(headerView);
            }
        }
    }

    /**
     * New data always starts in state 0, without checkboxes or header.
     */
    @Override
    public void setNewData(@Nullable List<MsgBean> data) {
        // 重置状态
        updateSelectionState(0, false);
        super.setNewData(data);
    }


    public void setSelectionState(int selectionState) {
        updateSelectionState(selectionState, true);
    }

    public final void updateSelectionState(int selectionState, boolean notifyDataSetChanged) {
        // Asking for the current state is a no-op, so there is no listener call or refresh.
        if (this.selectionState == selectionState){
            return;
        }

        // With no data, any request to show checkboxes falls back to state 0 through
        // setSelectionState, which also refreshes.
        if (getData().size() == 0 && selectionState != 0) {
            setSelectionState(0);
            return;
        }

        this.selectionState = selectionState;
        // 修改状态
        if (this.selectionState == 0) {
            removeHeader();
        } else {
            addHeader();
        }
        if (statusListener != null) {
            statusListener.onStatusChanged(this.selectionState);
        }

        if (notifyDataSetChanged) notifyDataSetChanged();
    }

    /**
     * Returns ids in data order, and an empty list when nothing is checked.
     */
    public List<Integer> getCheckedIds() {
        List<Integer> list = new ArrayList<>();
        for (MsgBean b : getData()) {
            if (b.isChecked()) {
                list.add(b.getId());
            }
        }
        return list;
    }
}
