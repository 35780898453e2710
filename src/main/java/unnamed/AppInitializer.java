package unnamed;

import android.content.Context;

/**
 * Process-wide start-up of the app's own parts, run last in MyApplication.onCreate.
 */
public class AppInitializer {
    public static final AppInitializer instance = new AppInitializer();

    public Context context;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
