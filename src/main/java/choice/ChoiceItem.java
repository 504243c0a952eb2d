package choice;

/** One entry of a choice list (app.adapter2.ChoiceAdapter): an icon and its name. */
public class ChoiceItem {
    private final String name;
    private final int iconRes;

    public ChoiceItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    /** Drawable resource of the entry's icon. */
    public int getIconRes() {
        return iconRes;
    }
}
