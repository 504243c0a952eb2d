package http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A request's headers as name/value pairs, in the order they were added. */
public final class Headers {
    private final List<String[]> entries = new ArrayList<>();

    public Headers add(String name, String value) {
        entries.add(new String[]{name, value});
        return this;
    }

    /** The first value of the named header (names compare ignoring case), or null. */
    public String get(String name) {
        for (String[] e : entries) {
            if (e[0].equalsIgnoreCase(name)) return e[1];
        }
        return null;
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (String[] e : entries) names.add(e[0]);
        return Collections.unmodifiableList(names);
    }

    public int size() {
        return entries.size();
    }
}
