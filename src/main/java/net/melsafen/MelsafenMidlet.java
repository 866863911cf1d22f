/*
 * Abstract MIDlet base holding static fields shared across the application.
 */
package net.melsafen;

import javax.microedition.midlet.MIDlet;

public abstract class MelsafenMidlet extends MIDlet {
  public static short screenUnit;
  public static short screenSpacing;
  public static boolean darkMode;
}
