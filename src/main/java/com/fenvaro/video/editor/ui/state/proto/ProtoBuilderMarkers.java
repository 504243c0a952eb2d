/*
 * Declares empty final classes with private constructors, so no instance of any of them can be
 * made and the only value of these types is null.
 */
package com.fenvaro.video.editor.ui.state.proto;

/**
 * Marker types of the messages' builder constructors (protoc's unused constructor argument that
 * sets the constructor called from dynamicMethod apart). They have no members.
 */
final class ProtoBuilderMarkers {
    /**
     * Like every class here, it cannot be instantiated, not even from within the package.
     */
    private ProtoBuilderMarkers() {
    }
}

/**
 * Package-private, so these types are visible only to code in this proto package.
 */
final class BuilderAccessMarker {
    private BuilderAccessMarker() {
    }
}

final class BuilderMarker {
    private BuilderMarker() {
    }
}

final class PCurveConfigAccess {
    private PCurveConfigAccess() {
    }
}

final class PMatrixAccess {
    private PMatrixAccess() {
    }
}

final class PPointAccess {
    private PPointAccess() {
    }
}

final class PPointFBuilderMarker {
    private PPointFBuilderMarker() {
    }
}

final class PRectFBuilderMarker {
    private PRectFBuilderMarker() {
    }
}

final class PRectangleBuilderMarker {
    private PRectangleBuilderMarker() {
    }
}

final class PTextElementBuilderMarker {
    private PTextElementBuilderMarker() {
    }
}

final class PVideoAdjustBuilderTag {
    private PVideoAdjustBuilderTag() {
    }
}

final class PVideoAudioBuilderTag {
    private PVideoAudioBuilderTag() {
    }
}

final class PVideoBackgroundBuilderMarker {
    private PVideoBackgroundBuilderMarker() {
    }
}

final class PVideoStateBuilderMarker {
    private PVideoStateBuilderMarker() {
    }
}

final class SpeedRangeBuilderMarker {
    private SpeedRangeBuilderMarker() {
    }
}

final class StickerElementBuilderMarker {
    private StickerElementBuilderMarker() {
    }
}

final class VideoStickerMarker {
    private VideoStickerMarker() {
    }
}
