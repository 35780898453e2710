// Stand-in for androidx.recyclerview.selection SelectionTracker: the selected keys, their observers, and long-press to select.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A change of a key's state tells the observers and redraws the key's row when it is in view.
 */
public class SelectionTracker<K> {

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(K key, boolean selected) {
        }

        public void onSelectionChanged() {
        }
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        private final RecyclerView recyclerView;
        private final ItemKeyProvider<K> keyProvider;
        private final ItemDetailsLookup<K> detailsLookup;
        private SelectionPredicate<K> predicate = SelectionPredicates.createSelectAnything();

        /**
         * The selectionId and storage arguments are ignored here; the library uses them to save
         * and restore the selection across instance state.
         */
        public Builder(String selectionId, RecyclerView recyclerView, ItemKeyProvider<K> keyProvider,
                       ItemDetailsLookup<K> detailsLookup, StorageStrategy<K> storage) {
            this.recyclerView = recyclerView;
            this.keyProvider = keyProvider;
            this.detailsLookup = detailsLookup;
        }

        public Builder<K> withSelectionPredicate(SelectionPredicate<K> predicate) {
            this.predicate = predicate;
            return this;
        }

        /** The tracker; a long press on an item of the list selects it. */
        public SelectionTracker<K> build() {
            SelectionTracker<K> tracker = new SelectionTracker<>(recyclerView, keyProvider, predicate);
            GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            // Only a long press selects here, and a tap never toggles an item
                            // while a selection exists, unlike the library tracker.
                            ItemDetailsLookup.ItemDetails<K> details = detailsLookup.getItemDetails(e);
                            if (details != null) {
                                tracker.select(details.getSelectionKey());
                            }
                        }
                    });
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    detector.onTouchEvent(e);
                    return false;
                }
            });
            return tracker;
        }
    }

    private final RecyclerView recyclerView;
    private final ItemKeyProvider<K> keyProvider;
    private final SelectionPredicate<K> predicate;
    private final Set<K> selection = new LinkedHashSet<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();

    SelectionTracker(RecyclerView recyclerView, ItemKeyProvider<K> keyProvider, SelectionPredicate<K> predicate) {
        this.recyclerView = recyclerView;
        this.keyProvider = keyProvider;
        this.predicate = predicate;
    }

    public void addObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean isSelected(K key) {
        return key != null && selection.contains(key);
    }

    /** False when the key is already selected or the predicate refuses it. */
    public boolean select(K key) {
        // A null key just gives false in this stub, while the library's tracker rejects it with an
        // exception.
        if (key == null || selection.contains(key) || !predicate.canSetStateForKey(key, true)) {
            return false;
        }
        if (!predicate.canSelectMultiple()) {
            for (K other : new ArrayList<>(selection)) {
                deselect(other);
            }
        }
        selection.add(key);
        onStateChanged(key, true);
        return true;
    }

    /** False when the key is not selected or the predicate keeps it. */
    public boolean deselect(K key) {
        if (!selection.contains(key) || !predicate.canSetStateForKey(key, false)) {
            return false;
        }
        selection.remove(key);
        onStateChanged(key, false);
        return true;
    }

    private void onStateChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : observers) {
            observer.onItemStateChanged(key, selected);
        }
        int position = keyProvider.getPosition(key);
        if (position != RecyclerView.NO_POSITION && recyclerView.getAdapter() != null) {
            // The row is redrawn with no payload, unlike the library, which passes a
            // selection-changed marker so the row can rebind partially.
            recyclerView.getAdapter().notifyItemChanged(position);
        }
        for (SelectionObserver<K> observer : observers) {
            observer.onSelectionChanged();
        }
    }
}
