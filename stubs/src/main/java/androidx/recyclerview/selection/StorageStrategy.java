// Stand-in for androidx.recyclerview.selection StorageStrategy: names the key type (the app saves no selection across restarts).
package androidx.recyclerview.selection;

public final class StorageStrategy<K> {

    private StorageStrategy() {
    }

    /**
     * Unlike the library's StorageStrategy, this one holds nothing and cannot save a selection to
     * a Bundle or restore one from it.
     */
    public static StorageStrategy<Long> createLongStorage() {
        return new StorageStrategy<>();
    }
}
