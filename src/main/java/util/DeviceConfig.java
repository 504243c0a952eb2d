package util;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-device gallery display settings (dark theme), kept in preferences. */
public class DeviceConfig {
    private static volatile DeviceConfig instance;
    private final SharedPreferences prefs;

    private DeviceConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gallery_device_config", Context.MODE_PRIVATE);
    }

    public static DeviceConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceConfig.class) {
                if (instance == null) instance = new DeviceConfig(context);
            }
        }
        return instance;
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean dark) {
        prefs.edit().putBoolean("dark_theme", dark).apply();
    }
}
