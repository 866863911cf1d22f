package net.melsafen.graveyard;

import javax.microedition.lcdui.Image;

import net.melsafen.Rect;
import net.melsafen.ScrollCanvas;

/**
 * Scroll canvas that takes its images and screen size from the midlet.
 */
public final class FontStyle extends ScrollCanvas {
    private static final String overlayName = xorString(
            xorChars("\u0003!1+B\u0012!)'\u000e\u0010.:")
    );

    protected final void onTargetReached() {
        GraveyardMidlet.navigator.back();
    }

    protected final Image loadImage(String name) {
        return GraveyardMidlet.loader
                .getImage((GraveyardMidlet.getResourceFolder() + name));
    }

    protected final Image getOverlay() {
        return GraveyardMidlet.loader
                .getImage((GraveyardMidlet.getResourceFolder() + overlayName));
    }

    protected final int getContentHeight() {
        return GraveyardMidlet.screenHeight;
    }

    protected final int getContentWidth() {
        return GraveyardMidlet.screenWidth;
    }

    protected final Rect createRange() {
        return new Rect(10, 120, 220, 165);
    }

    private static char[] xorChars(java.lang.String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 32);
        }

        return chars;
    }

    // XOR-decodes with a five-value repeating key.
    private static java.lang.String xorString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new java.lang.String(chars)).intern();
    }
}
