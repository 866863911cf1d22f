/*
 * A single callback, update, that takes no arguments and returns nothing.
 */
package net.melsafen;

public interface Updatable {
	public void update();
}
