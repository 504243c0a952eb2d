/*
 * An abstract class with no members, so it adds no behaviour.
 */
package com.fenvaro.video.editor.player;

public abstract class PlayerHolder {
}
