package model;

/**
 * A mosaic texture (bundled or downloaded).
 */
public class MediaItem2 extends BaseItem {
}
