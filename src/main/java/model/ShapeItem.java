package model;

/**
 * A shape of the library.
 */
public class ShapeItem extends BaseItem {
}
