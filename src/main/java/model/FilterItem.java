package model;

/**
 * A filter of the library.
 */
public class FilterItem extends BaseItem {
}
