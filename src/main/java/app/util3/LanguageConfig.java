package app.util3;

import java.util.Locale;

/**
 * The language the shop's content is fetched in: Chinese devices use the China hosts. Taken from
 * the device locale when the class loads; {@link #update(Locale)} changes it.
 */
public final class LanguageConfig {
    public static boolean isChinese;
    /** The same as isChinese, under the name the download workers read. */
    public static boolean isChina;
    public static String currentLanguage;

    static {
        update(Locale.getDefault());
    }

    private LanguageConfig() {
    }

    public static void update(Locale locale) {
        currentLanguage = locale.getLanguage();
        isChinese = "zh".equals(currentLanguage);
        isChina = isChinese;
    }
}
