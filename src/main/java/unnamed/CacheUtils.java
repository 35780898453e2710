/*
 * Measures and empties the app's internal and external cache directories. getCacheSize and
 * clearCache pass both directories to the recursive helpers sizeOf and deleteContents. Those
 * helpers treat a null directory as empty, so a missing external cache adds 0 bytes and is skipped
 * when clearing.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * Size and clearing of the app's cache directories (internal and external), image cache
 * included.
 */
public class CacheUtils {

    /**
     * The total size of the cache directories, formatted for display, e.g. "1.2 MB".
     */
    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Deletes everything inside the cache directories; the directories themselves stay.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Adds up file lengths depth first; listFiles gives null for a plain file, so that file's own
     * length ends the recursion. A directory with files of 100 and 200 bytes and a subdirectory
     * holding one 50-byte file gives 350, and an empty directory gives 0.
     */
    public static long sizeOf(File file) {
        if (file == null) return 0;
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteContents(child);
            // Runs after the child has been emptied, because delete fails on a directory that
            // still has entries; a failed delete is not reported.
            child.delete();
        }
    }
}
