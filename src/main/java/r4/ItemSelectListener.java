package r4;

/** The editor's collage layout list listener (what the layout list hands its adapter). */
public interface ItemSelectListener extends app.editor.CollageHost {
}
