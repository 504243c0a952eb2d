package model;

/**
 * A colour of the library.
 */
public class ColorItem extends BaseItem {
}
