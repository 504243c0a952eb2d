/*
 * Stand-in for libpag's PAGTextLayer: a text layer whose text is kept as set.
 */
package org.libpag;

public class PAGTextLayer extends PAGLayer {
    private String text = "";

    public PAGTextLayer(int width, int height) {
        super(width, height);
    }

    public String text() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value == null ? "" : value;
    }
}
