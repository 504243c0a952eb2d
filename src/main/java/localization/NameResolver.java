package localization;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the display name of a shop group (its internal name) in a language, e.g. for the
 * shop's group list (app.adapters.NameListAdapter). A source holds the translated names per
 * language; a name without a translation resolves to null, and the caller shows the group's own
 * title instead.
 */
public final class NameResolver {

    /** Translated names per language: language -> (name -> text). */
    public static final class Source {
        private final Map<String, Map<String, String>> names = new HashMap<>();

        public synchronized void put(String language, String name, String text) {
            Map<String, String> byName = names.get(language);
            if (byName == null) {
                byName = new HashMap<>();
                names.put(language, byName);
            }
            byName.put(name, text);
        }

        synchronized String get(String language, String name) {
            Map<String, String> byName = names.get(language);
            return byName != null ? byName.get(name) : null;
        }
    }

    /** The app's names (empty until translations are put in). */
    public static final Source defaultSource = new Source();

    private final Source source;
    private final String language;

    private NameResolver(Source source, String language) {
        this.source = source;
        this.language = language;
    }

    public static NameResolver getResolver(Source source, String language) {
        return new NameResolver(source, language);
    }

    /** The name in this resolver's language, or null when there is none. */
    public String resolve(String name) {
        if (source == null || language == null || name == null) return null;
        return source.get(language, name);
    }
}
