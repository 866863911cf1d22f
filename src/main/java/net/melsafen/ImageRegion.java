/*
 * Draws one fixed rectangle of an image through Graphics.drawRegion, so many regions can share one
 * sprite sheet. The source rectangle is set once in the constructor; only width and height stay
 * public.
 */
package net.melsafen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An area of an image, drawn on its own.
 */
public final class ImageRegion {
	private Image image;
	private int x, y;
	public int width, height;

	public ImageRegion(Image image, int x, int y, int width, int height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public ImageRegion(Image image, Rect frame) {
		this(image, frame.x, frame.y, frame.width, frame.height);
	}

	/**
	 * These x and y are the destination on the graphics; the region's own x and y stay the source
	 * corner. Transform and anchor go unchanged to drawRegion.
	 */
	public final void draw(Graphics g, int transform, int x, int y, int anchor) {
		g.drawRegion(image, this.x, this.y, width, height, transform, x, y, anchor);
	}
}
