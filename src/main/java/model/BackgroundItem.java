package model;

/**
 * A background of the free-background shop.
 */
public class BackgroundItem extends BaseItem {
}
