/*
 * Holds one program-wide static flag, toggle, which starts false and is not set by any code here.
 */
package net.melsafen;

public final class Flags {
	public static boolean toggle;
}
