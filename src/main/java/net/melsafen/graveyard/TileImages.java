package net.melsafen.graveyard;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 TileImages — on-demand tile bitmap loader
 ----------------------------------------
 Tile images are created lazily and cached; the cache is looked up before every load to avoid duplicates.
*/
public final class TileImages {
    private static Vector cache = new Vector(); // List<TileEntry>
    private static final String[] prefixes = { "a", "b", "c" }; // per-zoom prefixes
    private static final String[] urlParts = {decode(toChars("4-7!\u0007hv")), decode(toChars("5)0*"))};
    // tiling geometry
    public static final int[] levelCols = { 3, 5, 7 };
    public static final int[] levelRows = { 5, 8, 11 };

    /** Applies the single-char key to strings shorter than two chars. */
    private static char[] toChars(String asciiSeed) {
        char[] obf = asciiSeed.toCharArray();
        if (obf.length < 2) obf[0] ^= 0x62;
        return obf;
    }

    /** Zoom-driven lazy loading with cache reuse. */
    public static synchronized Image[] loadImages(int zoom, int[] rows, int[] cols) {
        boolean toView = MapBase.abortFlag != 0;
        Image[] result = new Image[rows.length];
        Vector newCache = new Vector(); // List<TileEntry>

        for (int i = 0; i < result.length; i++) {
            TileEntry probe = new TileEntry();
            int tileIndex = (rows[i] - 1) * levelCols[zoom] + cols[i];
            if (toView) return result;
            // tile id formatting
            probe.key = prefixes[zoom] + tileIndex;
            // find cached
            int idx = cache.indexOf(probe);
            if (idx != -1) {
                probe = (TileEntry) cache.elementAt(idx);
            } else {
                try {
                    probe.image = Image.createImage(urlParts[0] + probe.key + urlParts[1]);
                } catch (IOException ignored) { }
            }
            newCache.addElement(probe);
            result[i] = probe.image;
        }

        cache = newCache; // keep only what we need now
        return result;
    }

    /** Drops all cached tiles. */
    public static void clearCache() {
        cache.removeAllElements();
        cache.trimToSize();
    }
	
	// ---- string decoding ----
	
	private static String decode(char[] in) {
		char[] out = in;
		for (int i = 0, n = out.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				out[i] ^= '\033';  // 27
				break;

			case 1:
				out[i] ^= 'Y';     // 89
				break;

			case 2:
				out[i] ^= '^';     // 94
				break;

			case 3:
				out[i] ^= 'M';     // 77
				break;

			default:
				out[i] ^= 'b';     // 98
				break;
			}
		}

		return new String(out).intern();
	}
	
}
