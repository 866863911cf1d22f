package net.melsafen;

import java.util.TimerTask;

public final class FrameTimer extends TimerTask {
	public volatile boolean paused, stopped = false;
	private long periodMs = 35;
	private long[] frameTimes = new long[2];
	private long frameIndex = 2;
	private int[] fpsSamples = new int[5];
	private int fps;
	private int targetFps = 24;
	private Callback game;
	public static boolean debugMode = false;
	private static final String[] messages = { decodeString(decodeChars("8\\=\u0007xlF$\rz<P4B")),  decodeString(decodeChars("8\\=\u0007xlF$\u0003x8P4B")) };

	public FrameTimer(Callback game, int aTargetFps) {
		periodMs = 1000 / aTargetFps;
		targetFps = aTargetFps;
		this.game = game;
		if (debugMode) {
			GameView.enabled = !GameView.enabled;
		}
	}

	/**
	 * Call the game.run method at a fixed rate.
	 */
	public final void run() {
		boolean debug = debugMode;
		int preTrend = 0, postTrend = 0;
		message(1);
		while (!stopped) {
			try {
				long time = System.currentTimeMillis();
				frameTimes[(int) (frameIndex % 2)] = time;
				long lastTime = frameTimes[(int) ((frameIndex + 1) % 2)];
				if (debug) break;
				if (time - lastTime > 0) {
					fps = (int) (1000 / (time - lastTime));
				}
				if (targetFps > fps) {
					preTrend = -1;
				}
				if (targetFps < fps) {
					preTrend = 1;
				}
				fpsSamples[(int) (frameIndex % 5)] = fps;
				long sum = 0;
				for (int i = 0; i < 5; ++i) {
					sum += fpsSamples[i];
				}
				fps = (int) (sum / 5);
				if (targetFps > fps) {
					postTrend = -1;
				}
				if (targetFps < fps) {
					postTrend = 1;
				}
				// Adjust the period only when the instant and averaged trends agree.
				if (preTrend == postTrend) {
					periodMs += preTrend;
				}
				game.handle(fps);
				try {
					if (!paused) {
						game.run();
						if (debug) {
							Thread.sleep((1000 / targetFps));
						}
					} else {
						Thread.sleep((1000 / targetFps));
					}
				} catch (Exception e) {
				} catch (Error e) {
				}
				long elapsed = System.currentTimeMillis() - time;
				if (0 < elapsed && elapsed < periodMs) {
					long toDelay = periodMs - elapsed;
					synchronized (this) {
						try {
							this.wait(toDelay);
						} catch (InterruptedException e) {
						}
					}
				}
				++frameIndex;
			} catch (Exception e) {
				if (debug) break;
			}
		}
		message(0);
		if (GameView.enabled) {
			debugMode = !debug;
		}
	}

	private void message(int j) {
		(new StringBuffer()).append(messages[j]).append(
				Thread.currentThread()).toString();
	}

	private static char[] decodeChars(String encoded) {
		char[] c = encoded.toCharArray();
		if (c.length<2)
			c[0] ^= 0xa;
		return c;
	}

	private static String decodeString(char[] c) {
		for (int i=0, l=c.length; l>i; ++i) {
			int k;
			switch (i%5) {
			case 1:
				k = 53;
				break;
			case 0:
				k = 76;
				break;
			case 2:
				k = 80;
				break;
			case 3:
				k = 98;
				break;
			default:
				k = 10;
				break;
			}
			c[i] ^= k;
		}
		return new String(c).intern();
	}
}
