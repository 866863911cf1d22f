package net.melsafen;

import java.util.Stack;

/**
 * Holder for an owning Rect.
 */
public class Context {
	/** Owning rectangle. */
	public Rect owner;

	public Context(Rect owner) {
		new Stack();
		this.owner = owner;
	}
}
