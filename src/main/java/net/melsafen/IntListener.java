package net.melsafen;

/**
 * Receives an int value.
 */
public interface IntListener {
	public void onSelect(int value);
}
