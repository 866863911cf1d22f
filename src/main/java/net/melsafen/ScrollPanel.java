package net.melsafen;

import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Item implements Runnable {
  public int scrollOffset;
  public ResourceEntry2 content;
  private int selectedIndex = 0;
  private Rect area;
  public int itemCount;
  private Updatable callback;

  public ScrollPanel(Rect area, ResourceEntry2 content) {
    this.area = area;
    this.content = content;
  }

  public final void update() {
    boolean guard = Item.abortFlag;
    height = 0;
    scrollOffset = 0;
    selectedIndex = 0;
    for (int i = 0; i < content.items.length; i++) {
      if (guard) {
        break;
      }
      content.items[i].update();
    }
    height = 0;
    int count;
    int i = 0;
    while (true) {
      if (i < content.items.length) {
        count = content.items[i].visible ? 1 : 0;
        if (guard) {
          break;
        }
        if (count != 0) {
          height += content.items[i].height;
        }
        i++;
        continue;
      }
      count = content.items.length;
      break;
    }
    if (count > 0) {
      content.items[selectedIndex].getExtent();
    }
    new StringBuffer().append(label).append(height).toString();
    if (GameView.enabled) {
      Item.abortFlag = !guard;
    }
  }

  public final void paint(Graphics graphics, int x, int y) {
    boolean guard = Item.abortFlag;
    graphics.setClip(area.x - 1, area.y - 1, area.width + 1, area.height + 1);
    int lastHeight = 0;
    for (int i = 0; i < content.items.length; i++) {
      if (content.items[i].visible) {
        int currentBottom = lastHeight + content.items[i].height;
        drawn: {
          if (scrollOffset < currentBottom) {
            if (scrollOffset >= lastHeight || (scrollOffset + area.height > lastHeight && scrollOffset + area.height <= currentBottom) || (scrollOffset < lastHeight && scrollOffset + area.height > currentBottom)) {
              content.items[i].paint(graphics, area.x, lastHeight - scrollOffset + area.y);
              if (!guard) {
                break drawn;
              }
            }
            if (scrollOffset + area.height < lastHeight) {
              return;
            }
          }
        }
        lastHeight += content.items[i].height;
      }
      if (guard) {
        break;
      }
    }
  }

  public final void scrollUp() {
    scrollOffset -= 15;
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  public final void scrollDown() {
    scrollOffset += 15;
    if (scrollOffset > height - area.height) {
      scrollOffset = (height - area.height);
    }
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  public final void pageDown() {
    scrollOffset += area.height - 15;
    if (scrollOffset > height - area.height) {
      scrollOffset = (height - area.height);
    }
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  public final void pageUp() {
    scrollOffset -= area.height - 15;
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
  }

  public final void startLoading(Updatable callback) {
    this.callback = callback;
    Thread thread = new Thread(this);
    thread.start();
  }

  public final void run() {
    boolean guard = Item.abortFlag;
    try {
      update();
      scrollOffset = 0;
      int current;
      int i = 0;
      while (true) {
        if (i < itemCount) {
          current = content.items[i].visible ? 1 : 0;
          if (guard) {
            break;
          }
          if (current != 0) {
            scrollOffset += content.items[i].height;
          }
          i++;
          continue;
        }
        current = scrollOffset;
        break;
      }
      if (current > height - area.height) {
        scrollOffset = (height - area.height);
      }
      if (scrollOffset < 0) {
        scrollOffset = 0;
      }
    } catch (Exception e) {
    }
    callback.update();
    System.gc();
  }

  public final int getExtent() {
    boolean guard = Item.abortFlag;
    int extent;
    while (true) {
      int itemExtent;
      if ((itemExtent = content.items[selectedIndex].getExtent()) == Integer.MIN_VALUE) {
        extent = ((selectedIndex + 1) % content.items.length);
        if (guard) {
          break;
        }
        selectedIndex = extent;
        continue;
      }
      extent = itemExtent;
      break;
    }
    int y = 0;
    int i = 0;
    while (true) {
      if (i < selectedIndex) {
        y += content.items[i].height;
        i++;
        if (guard) {
          break;
        }
        continue;
      }
      if (y + extent + 26 < scrollOffset + area.height && y + extent >= scrollOffset) {
        return 0;
      }
      scrollOffset = (y + extent - area.height + 26);
      break;
    }
    if (height - scrollOffset < area.height) {
      scrollOffset = (height - area.height);
    }
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
    return 0;
  }

  public final void scrollToTouch(int touchY, Rect trackArea) {
    scrollOffset = ((touchY - trackArea.y) * (height - area.height) / trackArea.height);
    if (scrollOffset < 0) {
      scrollOffset = 0;
    }
    if (height - scrollOffset < area.height) {
      scrollOffset = (height - area.height);
    }
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '\u000e';
    }
    return chars;
  }

  private static final String xorToString(char[] chars) {
    int count = chars.length;
    for (int index = 0; count > index; index++) {
      char current = chars[index];
      int key;
      switch (index % 5) {
        case 0: 
          key = 84;
          break;
        case 1: 
          key = 50;
          break;
        case 2: 
          key = 109;
          break;
        case 3: 
          key = 'g';
          break;
        default: 
          key = '\u000e';
      }
      chars[index] = ((char)(current ^ key));
    }
    return new String(chars).intern();
  }

  private static final String label = xorToString(toXorChars("$S\u0003\u0002btZ\u0008\u000ei<FM"));
}
