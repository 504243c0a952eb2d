package model;

/**
 * A layer template of the library.
 */
public class LayerItem extends BaseItem {
}
