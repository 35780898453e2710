/*
 * RecyclerView adapter base: the item count is the size of the public data list, and binding is
 * handed to the abstract bindItem. After each bind it attaches click and long-click handlers to
 * the item view, but only for listeners already set at that moment. Both handlers report the
 * adapter position at the time of the touch. Whoever changes data must also notify the adapter,
 * since the count is read straight from the list.
 */
package com.dorteno.hsp.manyu.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 我们在RecyclerView的基础上，进一步简化了适配器的处理逻辑。我们现在只需实现BaseAdapter，就能很快写完整个适配器
 */
public abstract class BaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    /** 当前该适配器绑定的数据 */
    public ArrayList<T> data = new ArrayList<>();

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindItem(holder, position);

        // A listener set after an item was bound reaches that item only once the item is bound
        // again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a targeted insert or remove since the
                    // bind does not act on the wrong item; a holder being removed reports nothing.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseAdapter.this, current, v);
                    }
                }
            });
        }

        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onItemLongClickListener.onItemLongClick(BaseAdapter.this, current, v);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it,
                    // even when no position is reported.
                    return true;
                }
            });
        }
    }

    /**
     * 这是唯一一个需要实现的方法，在这里我们填充对应子元素的内容
     * @param holder 对应的ViewHolder
     * @param position 当前元素位于data中的位置
     */
    public abstract void bindItem(@NonNull VH holder, int position);


    public interface OnItemClickListener {
        void onItemClick(BaseAdapter adapter, int position, View view);
    }
    public interface OnItemLongClickListener {
        void onItemLongClick(BaseAdapter adapter, int position, View view);
    }
    public interface OnItemChildClickListener {
    }
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {}

}
