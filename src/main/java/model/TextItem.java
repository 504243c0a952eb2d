package model;

/**
 * A text style of the library.
 */
public class TextItem extends BaseItem {
}
