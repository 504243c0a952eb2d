package editor;

import collage.process.AspectRatio;

/** Told when a collage ratio is picked (position in the ratio list, and the ratio). */
public interface RatioListener {
    void onRatioSelected(int position, AspectRatio ratio);
}
