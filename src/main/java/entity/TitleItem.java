package entity;

/**
 * A title of a horizontal title row (app.adapter2.CutoutTitleAdapter): the text it shows.
 */
public interface TitleItem {
    String getTitle();
}
