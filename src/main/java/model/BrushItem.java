package model;

import android.graphics.drawable.Drawable;

/** A style of the doodle brush panel: its icon, its pictures (stamp styles) and its panel type. */
public class BrushItem {
    private int icon;
    private Drawable[] drawables;
    private int type;
    private int badgeType;

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIconRes() {
        return icon;
    }

    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
    }

    public Drawable[] getDrawables() {
        return drawables;
    }

    /** 2 shows the size panel with the style, 0 and 1 hide it. */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** 0 no badge, 1 and 2 the style list's two badges. */
    public int getBadgeType() {
        return badgeType;
    }
}
