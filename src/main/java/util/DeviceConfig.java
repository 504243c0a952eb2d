package util;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-device gallery display settings (dark theme), kept in preferences. */
public class DeviceConfig {
    private static volatile DeviceConfig instance;
    private final SharedPreferences prefs;
    private final int smallestWidthDp;

    private DeviceConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gallery_device_config", Context.MODE_PRIVATE);
        smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static DeviceConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceConfig.class) {
                if (instance == null) instance = new DeviceConfig(context);
            }
        }
        return instance;
    }

    /** The shared instance's accessor, as the video view reads it (DeviceConfig.instanceProvider.getInstance). */
    public static final InstanceProvider instanceProvider = new InstanceProvider();

    public static final class InstanceProvider {
        private InstanceProvider() {
        }

        public DeviceConfig getInstance(Context context) {
            return DeviceConfig.getInstance(context);
        }
    }

    /** Other names the gallery screens use for the same shared instance. */
    public static DeviceConfig get(Context context) { return getInstance(context); }
    public static DeviceConfig getConfig(Context context) { return getInstance(context); }
    public static DeviceConfig instance(Context context) { return getInstance(context); }

    public boolean isDarkMode() { return isDarkTheme(); }
    public boolean isNightMode() { return isDarkTheme(); }

    /** A large screen (smallest width 600dp or more). */
    public boolean isTablet() { return smallestWidthDp >= 600; }
    public boolean isPad() { return isTablet(); }

    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean dark) {
        prefs.edit().putBoolean("dark_theme", dark).apply();
    }
}
