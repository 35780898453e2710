/*
 * Holds one shared instance, created when the class loads; getInstance always returns that same
 * object, and init ignores its context.
 */
package unnamed;

import android.content.Context;

/**
 * Process-wide start-up hook, run last in MyApplication.onCreate; no part of the app here needs
 * starting, so init does nothing.
 */
public class AppInitializer {
    public static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
