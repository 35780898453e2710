// Stand-in for androidx.recyclerview.selection StableIdKeyProvider: stable item ids are the keys.
package androidx.recyclerview.selection;

import androidx.recyclerview.widget.RecyclerView;

public class StableIdKeyProvider extends ItemKeyProvider<Long> {

    private final RecyclerView recyclerView;

    public StableIdKeyProvider(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Known for the rows the list currently holds. */
    @Override
    public int getPosition(Long key) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId(key);
        return holder == null ? RecyclerView.NO_POSITION : holder.getAdapterPosition();
    }
}
