package constants;

/** The art filter panels' art group: its name string (art.ArtIds.art_category). */
public final class FilterGroupIds {
    private FilterGroupIds() {
    }

    public static final int ART_GROUP_NAME = art.ArtIds.art_category;
}
