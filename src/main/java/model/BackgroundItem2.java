package model;

/**
 * A splicing cover/background of the shop.
 */
public class BackgroundItem2 extends BaseItem {
}
