/*
 * Lazily created singleton over one private SharedPreferences file. init must run first: it
 * records the context and drops any existing instance, so the next getInstance builds a fresh one
 * on that context. Before init the context is null and construction fails. Getters fall back to
 * "", 0 or 0L for missing keys.
 */
package lib.app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static PrefsHelper instance;
    private static Context appContext;
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("dabao_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is preferred so the singleton does not keep an Activity alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        instance = null;
    }

    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper(appContext);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so an
        // immediate get sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getStringOrDefault(String key, String def) {
        // Returns def, even when def is null, if the key is absent.
        return prefs.getString(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
}
