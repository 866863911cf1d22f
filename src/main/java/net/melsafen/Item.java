/*
 * Base for items that compute their height in update and draw at a given position; getExtent
 * returns Integer.MIN_VALUE by default.
 */
package net.melsafen;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
  public boolean visible = true;
  public int height;
  public LevelData owner;
  
  public static boolean abortFlag;

  public abstract void update();

  public abstract void paint(Graphics graphics, int x, int y);

  public int getExtent() {
    return Integer.MIN_VALUE;
  }
}
