/*
 * Binds message rows into a list whose checkboxes mirror a SelectionTracker. The fragment builds
 * the tracker with MyDetailsLookup, which maps a touch to a row's ItemViewHolder details, and
 * passes it in through setSelectionTracker. convert then reads each row's checked state from the
 * tracker and writes checkbox taps back into it. Because getItemId returns the position, the
 * tracker's Long keys are row positions, and selectionMode decides whether the checkboxes show at
 * all.
 */
package com.dorteno.hsp.manyu.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorteno.hsp.manyu.R;
import com.dorteno.hsp.manyu.entry.MsgBean;

/**
 * Selection variant where a SelectionTracker keyed by Long item ids holds the checked set.
 */
public class MsgSelectionQAdapter extends BaseQuickAdapter<MsgBean, MsgSelectionQAdapter.ItemViewHolder> {

    /**
     * 选择状态，0:不显示Checkbox的状态，1:显示的状态
     */
    public int selectionMode = 0;
    /**
     * Shared with the fragment that built it; the adapter reads and writes the selection through
     * it but never creates one.
     */
    public SelectionTracker<Long> selectionTracker;
    public SelectionTracker.SelectionObserver selectionObserver;


    /**
     * layoutResId is the row layout, which must contain item_title, item_date, item_content and
     * item_checkbox, since convert looks each of them up.
     */
    public MsgSelectionQAdapter(int layoutResId) {
        super(layoutResId);
        // Stable ids let the item id act as the selection key.
        setHasStableIds(true);
    }

    /**
     * Sets the texts, then the checkbox state, listener and visibility. setChecked runs before the
     * new listener is attached, so any change it makes reaches the listener left from this
     * holder's previous bind. That listener reads the key from the same holder, so it only writes
     * back the state just read.
     */
    @Override
    public void convert(ItemViewHolder helper, MsgBean item) {
        // 设置数据
        helper.setText(R.id.item_title, item.getTitle());
        helper.setText(R.id.item_date, item.getCreated_at());
        helper.setText(R.id.item_content, item.getValue());
        // 设置checkbox
        CheckBox checkBox = helper.getView(R.id.item_checkbox);
        // selectionTracker must be set before the first bind, or this call fails.
        checkBox.setChecked(selectionTracker.isSelected(helper.getItemId()));
        // The listener is replaced on every bind and mirrors checkbox changes into the tracker.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Fires on user taps and on setChecked while attached; the key is read from the holder
            // when the event fires, so a recycled holder always writes to the row it currently
            // shows.
            if (isChecked) {
                selectionTracker.select(helper.getItemId());
            }else{
                selectionTracker.deselect(helper.getItemId());
            }
        });

        // Any value other than 1 hides the checkbox, not just 0; the selection kept in the tracker
        // survives while hidden and shows again when the mode returns to 1.
        if (selectionMode == 1) {
            // 显示Checkbox
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // 隐藏Checkbox
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选择跟踪器，并注册已有的选择观察者
     *
     * @param selectionTracker selectionTracker
     */
    public void setSelectionTracker(SelectionTracker<Long> selectionTracker) {
        this.selectionTracker=selectionTracker;
        // An observer set before the tracker is attached here. One set afterwards is not
        // registered by this method.
        if(selectionObserver!=null){
            this.selectionTracker.addObserver(selectionObserver);
        }

    }


    /**
     * Example: the message in row 3 has key 3, so if a row above it is removed, a selected key 3
     * now names the message that moved into row 3.
     */
    @Override
    public long getItemId(int i) {
        // The id equals the position, so a selection key names a position rather than a message.
        return i;
    }

    /**
     * Inner holder class; MyDetailsLookup treats only rows of this type as selectable.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }

        //获取当前项的ItemDetails
        public ItemDetailsLookup.ItemDetails<Long> getItemDetails() {
            // Reports this holder's adapter position and item id to the selection library.
            return new ItemDetailsLookup.ItemDetails<Long>() {

                @Override
                public int getPosition() {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed or before layout catches up with an adapter change.
                    return getAdapterPosition();
                }

                @Nullable
                @Override
                public Long getSelectionKey() {
                    // The holder's item id, equal to the position it was bound at; with stable ids
                    // this is the key StableIdKeyProvider maps back to a position.
                    return getItemId();
                }
            };
        }
    }

    /**
     * Given to SelectionTracker.Builder so the tracker can tell which row a touch landed on.
     */
    static public class MyDetailsLookup extends ItemDetailsLookup<Long> {

        public RecyclerView recyclerView;

        public MyDetailsLookup(RecyclerView rv) {
            this.recyclerView = rv;
        }

        /**
         * Returns null when the touch misses every child or hits a holder that is not an
         * ItemViewHolder. Only ItemViewHolder rows are selectable.
         */
        @Nullable
        @Override
        public ItemDetails<Long> getItemDetails(@NonNull MotionEvent e) {
            //通过MotionEvent获取点击时的item视图
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

            if (view != null) {
                //获取itemView的ViewHolder，并返回ItemDetails
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);

                if (viewHolder instanceof ItemViewHolder) {
                    return ((ItemViewHolder) viewHolder).getItemDetails();
                }
            }

            return null;
        }
    }
}
