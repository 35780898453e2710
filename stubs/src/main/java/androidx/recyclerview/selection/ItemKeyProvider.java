// Stand-in for androidx.recyclerview.selection ItemKeyProvider: maps a selection key to its adapter position.
package androidx.recyclerview.selection;

public abstract class ItemKeyProvider<K> {

    /** The adapter position of the key, or RecyclerView.NO_POSITION when it is not known. */
    public abstract int getPosition(K key);
}
