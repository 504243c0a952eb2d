package state;

import java.util.List;

import model.ExportOptions;

/** A collage picture layer as the editor drives it: its pictures' results and the processes that redo them. */
public interface EditState {
    /** The pictures' latest results (ClipEntry), in the layer's order. */
    List getClipEntries();

    /** Applies the processes to the layer's pictures (null: nothing to apply). */
    List applyEffects(List processes, boolean partial, boolean renderOnly);

    /** One process per picture that runs the given filters on it. */
    List createProcesses(List filters, ExportOptions options);
}
