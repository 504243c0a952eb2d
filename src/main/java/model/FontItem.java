package model;

/**
 * A font of the text panel (bundled or downloaded).
 */
public class FontItem extends BaseItem {
}
