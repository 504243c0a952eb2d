package model;

/**
 * A texture of the library.
 */
public class TextureItem extends BaseItem {
}
