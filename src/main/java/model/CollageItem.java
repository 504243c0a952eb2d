package model;

/**
 * A collage template of the library.
 */
public class CollageItem extends BaseItem {
}
