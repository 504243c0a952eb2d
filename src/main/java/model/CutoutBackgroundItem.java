package model;

/**
 * A background of the cutout composer.
 */
public class CutoutBackgroundItem extends BaseItem {
}
