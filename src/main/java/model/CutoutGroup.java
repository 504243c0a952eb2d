package model;

import entity.TitleItem;

/**
 * A group of the cutout composer's background list (a title of its title row): its name is the
 * title, its group name keys the backgrounds or stencils in it, and its type says which panel it
 * shows (CutoutEditorFragment.GroupType: 0 stencils, 1 colours, 2 backgrounds).
 */
public class CutoutGroup extends BaseItem implements TitleItem {

    @Override
    public String getTitle() {
        return getName();
    }
}
