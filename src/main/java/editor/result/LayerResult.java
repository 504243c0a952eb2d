package editor.result;

/** What a collage layer's picture swap gives back (FreeSplicingLayer.replaceImage); it gives none yet. */
public class LayerResult {
}
