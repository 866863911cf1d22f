package net.melsafen;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * On-screen keyboard layout.
 */
public final class Keyboard {
	private static final String imagePath = decodeString(decodeChars("/\u0003[\u0014t#\u0017^T~4\n\u0012Kq!"));

	public Keyboard(ResourceArchive r, int offsetX, int offsetY) {
		boolean toggle = Rect.enabled;
		offset = 0;
		top = 240-30;
		background = r.getImage(imagePath);
		keys = new Vector();
		/* Number row. */
		keys.addElement(new KeyButton(this, '1', new Polygon(25, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '2', new Polygon(41, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '3', new Polygon(57, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '4', new Polygon(73, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '5', new Polygon(89, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '6', new Polygon(105, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '7', new Polygon(121, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '8', new Polygon(137, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '9', new Polygon(153, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '0', new Polygon(169, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '-', new Polygon(185, 1, 15, 14)));
		keys.addElement(new KeyButton(this, '=', new Polygon(201, 1, 15, 14)));
		keys.addElement(new KeyButton(this, (char) 8, new Polygon(217, 1, 23, 14)));
/* Row 1. */
		keys.addElement(new KeyButton(this, '\u0636', new Polygon(28, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0635', new Polygon(45, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u062b', new Polygon(62, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0642', new Polygon(79, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0641', new Polygon(96, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u063a', new Polygon(113, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0639', new Polygon(130, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0647', new Polygon(147, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u062e', new Polygon(164, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u062d', new Polygon(181, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u062c', new Polygon(198, 16, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0686', new Polygon(215, 16, 25, 15)));
/* Row 2. */
		keys.addElement(new KeyButton(this, '\u0634', new Polygon(32, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0633', new Polygon(49, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u064a', new Polygon(66, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0628', new Polygon(83, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0644', new Polygon(100, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0627', new Polygon(117, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u062a', new Polygon(134, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0646', new Polygon(151, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0645', new Polygon(168, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0643', new Polygon(185, 32, 16, 15)));
		keys.addElement(new KeyButton(this, '\u06af', new Polygon(202, 32, 16, 15)));
		keys.addElement(new KeyButton(this, (char) 10, new Polygon(219, 32, 21, 16)));
/* Row 3. */
		keys.addElement(new KeyButton(this, '\u0638', new Polygon(36, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0637', new Polygon(53, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0632', new Polygon(70, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0631', new Polygon(87, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0630', new Polygon(104, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u062f', new Polygon(121, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0621', new Polygon(138, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0648', new Polygon(155, 48, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0622', new Polygon(172, 48, 16, 15)));
		keys.addElement(new KeyButton(this, (char) 10, new Polygon(206, 48, 34, 15)));
/* Row 4. */
		keys.addElement(new KeyButton(this, '\u067e', new Polygon(61, 64, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0698', new Polygon(78, 64, 16, 15)));
		keys.addElement(new KeyButton(this, ' ', new Polygon(95, 64, 59, 15)));
		keys.addElement(new KeyButton(this, '\u0626', new Polygon(155, 64, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0624', new Polygon(172, 64, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0629', new Polygon(189, 64, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0625', new Polygon(206, 64, 16, 15)));
		keys.addElement(new KeyButton(this, '\u0623', new Polygon(223, 64, 16, 15)));
		bounds = new Polygon(0, top, background.getWidth(), background
				.getHeight());
		if (toggle) {
			GameView.enabled = !GameView.enabled;
		}
	}

	/* Vertical position of the keyboard. */
	public int top;
	/* Image of full keyboard. */
	public Image background;
	/* List of KeyButton. */
	public Vector keys;
	/* Location and dimensions of keyboard area. */
	public Polygon bounds;
	public int offset;

	private static char[] decodeChars(String encoded) {
		char[] c = encoded.toCharArray();
		if (c.length<2)
			c[0] ^= 0x1f;
		return c;
	}

	private static String decodeString(char[] c) {
		for (int i=0, l=c.length; l>i; ++i) {
			int k;
			switch (i%5) {
			case 1:
				k = 110;
				break;
			case 0:
				k = 70;
				break;
			case 2:
				k = 60;
				break;
			case 3:
				k = 59;
				break;
			default:
				k = 31;
				break;
			}
			c[i] ^= k;
		}
		return new String(c).intern();
	}
}
