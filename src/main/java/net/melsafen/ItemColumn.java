/*
 * Stacks wrapped-text items vertically: update passes the column's owner to each item, updates it
 * and sums the heights, and paint draws each item directly below the previous one.
 */
package net.melsafen;

import javax.microedition.lcdui.Graphics;

public final class ItemColumn extends Item {
  public WrappedText[] items;

  public final void update() {
    boolean guard = Item.abortFlag;
    height = 0;
    for (int i = 0; i < items.length; i++) {
      items[i].owner = owner;
      items[i].update();
      height += items[i].height;
      if (guard) {
        break;
      }
    }
  }

  public final void paint(Graphics graphics, int x, int y) {
    boolean guard = Item.abortFlag;
    for (int i = 0; i < items.length; i++) {
      items[i].paint(graphics, x, y);
      y += items[i].height;
      if (guard) {
        break;
      }
    }
  }
}
