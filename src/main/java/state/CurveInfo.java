package state;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterParams;

/**
 * What a tool panel saved in the editor state: which tool (type), the entry selected in its list,
 * the edit last made and all of its edits (one per filter).
 */
public class CurveInfo {
    private EditorState.TuneType type = EditorState.TuneType.TUNE;
    private int selectedIndex;
    private FilterParams currentEdit = new FilterParams();
    private List<FilterParams> edits = new ArrayList<>();

    public EditorState.TuneType getType() {
        return type;
    }

    public void setType(EditorState.TuneType type) {
        this.type = type;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public FilterParams getCurrentEdit() {
        return currentEdit;
    }

    public void setCurrentEdit(FilterParams currentEdit) {
        this.currentEdit = currentEdit;
    }

    /** The edits, one per filter. */
    public List<FilterParams> getEdits() {
        return edits;
    }

    public void setEdits(List<FilterParams> edits) {
        this.edits = edits == null ? new ArrayList<>() : new ArrayList<>(edits);
    }
}
