package net.melsafen;

/**
 * Random number generator from a seed.
 */
public final class SeededRandom {
	public SeededRandom() {
		this(System.currentTimeMillis());
	}

	public SeededRandom(long seed) {
		setSeed(seed);
	}

	private synchronized void setSeed(long seed) {
		this.seed = (seed ^ 25214903917L) & (0xFFFFFFFFFFFFl);
	}

	private synchronized int next(int i) {
		long lval = (this.seed * 25214903917L + 11)
				& (0xFFFFFFFFFFFFl);
		this.seed = lval;
		return (int) (lval >>> 17);
	}

	public final int nextInt(int i) {
		if (i <= 0) {
			throw new IllegalArgumentException(errorMessage);
		}
		return next(31) % i;
	}

	private long seed;
	private final static String errorMessage = decodeString(decodeChars("_\u00003gk\u001d\u00023z{\u001d\r#)\u007fR\u001c/}fK\n"));

	private static char[] decodeChars(String encoded) {
		char[] c = encoded.toCharArray();
		if (c.length<2)
			c[0] ^= 0xf;
		return c;
	}

	private static String decodeString(char[] c) {
		for (int i=0, l=c.length; l>i; ++i) {
			int k;
			switch (i%5) {
			case 1:
				k = 111;
				break;
			case 0:
				k = 61;
				break;
			case 2:
				k = 70;
				break;
			case 3:
				k = 9;
				break;
			default:
				k = 15;
				break;
			}
			c[i] ^= k;
		}
		return new String(c).intern();
	}
}
