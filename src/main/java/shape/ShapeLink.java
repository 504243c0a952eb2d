package shape;

/**
 * How a corner of a layout moves with others when a cell edge is dragged: type 1 moves the
 * corners that the target corner lists, any other type moves this corner and the target.
 */
public class ShapeLink {
    private final int targetId;
    private final int linkType;

    public ShapeLink(int targetId, int linkType) {
        this.targetId = targetId;
        this.linkType = linkType;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getLinkType() {
        return linkType;
    }
}
