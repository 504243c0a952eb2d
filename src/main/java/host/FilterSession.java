package host;

/**
 * The host's strength-slider session while a filter panel is open (EditorHost.getFilterSession):
 * the second art filter panel only asks whether there is one. The host's PreviewController is one.
 */
public interface FilterSession {
}
