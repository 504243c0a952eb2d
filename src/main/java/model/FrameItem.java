package model;

/**
 * A frame of the library.
 */
public class FrameItem extends BaseItem {
}
