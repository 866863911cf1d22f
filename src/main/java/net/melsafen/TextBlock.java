package net.melsafen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Item {
  public String[] lines;
  private Vector wordItems;
  private static final String errorMessage = xorToString(toXorChars("lOT$\u007fzFC348BM#\u007fvE\u000c#+aFI"));

  public final void update() {
    boolean guard = Item.abortFlag;
    if (owner == null) {
      throw new RuntimeException(errorMessage);
    }
    wordItems = new Vector();
    // Words are placed right to left, starting from the full width.
    int x = owner.width;
    int y = 0;
    for (int i = 0; i < lines.length; i++) {
      String line = TextUtil.normalize(lines[i]);
      Vector wrappedLines = new Vector();
      Vector words = TextUtil.split(line, " ");
      StringBuffer currentLine = new StringBuffer();
      int currentLineWidth = 0;
      int spaceWidth = owner.font.getTextWidth(" ");
      if (guard) {
        return;
      }
      for (int w = 0; w < words.size(); w++) {
        String word = (String) words.elementAt(w);
        int wordWidth = owner.font.getTextWidth(word);
        if (currentLineWidth + wordWidth > owner.width) {
          wrappedLines.addElement(currentLine.toString().trim());
          currentLine = new StringBuffer();
          currentLine.append(word).append(" ");
          currentLineWidth = wordWidth + spaceWidth;
        } else {
          currentLine.append(word).append(" ");
          currentLineWidth += wordWidth + spaceWidth;
        }
      }
      wrappedLines.addElement(currentLine.toString().trim());
      for (int w = 0; w < wrappedLines.size(); w++) {
        String wrappedLine = (String) wrappedLines.elementAt(w);
        Vector lineWords = TextUtil.split(wrappedLine, " ");
        // Extra space per gap when the text is justified.
        short wordShift = 0;
        if (owner.justify && lineWords.size() > 1) {
          wordShift = (short)((owner.width - owner.font.getTextWidth(wrappedLine)) / (lineWords.size() - 1));
        }
        for (int wordIndex = 0; wordIndex < lineWords.size(); wordIndex++) {
          FrameDef wordItem = new FrameDef();
          wordItem.text = ((String) lineWords.elementAt(wordIndex));
          if (wordIndex != lineWords.size() - 1) {
            wordItem.text = new StringBuffer().append(wordItem.text).append(" ").toString();
          }
          wordItem.font = owner.font;
          wordItem.width = wordItem.font.getTextWidth(wordItem.text);
          if (owner.justify && lineWords.size() > 1 && wordIndex != lineWords.size() - 1 && w != wrappedLines.size() - 1) {
            wordItem.width += wordShift;
          }
          wordItem.x = x;
          wordItem.y = y;
          wordItems.addElement(wordItem);
          x -= wordItem.width;
        }
        x = owner.width;
        y += owner.font.getLineHeight();
      }
      lines[i] = null;
    }
    height = y;
  }

  public final void paint(Graphics graphics, int x, int y) {
    boolean guard = Item.abortFlag;
    if (owner == null) {
      throw new RuntimeException(errorMessage);
    }
    for (int i = 0; i < wordItems.size(); i++) {
      FrameDef wordItem = (FrameDef) wordItems.elementAt(i);
      int posX = x + wordItem.x;
      int posY = y + wordItem.y;
      if (posY > -wordItem.font.getLineHeight() && posY < 320) {
        wordItem.font.drawTextWithEffect(wordItem.text, graphics, posX, posY, 24, owner.color);
      }
      if (guard) {
        break;
      }
    }
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '_';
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
          key = 24;
          break;
        case 1: 
          key = 42;
          break;
        case 2: 
          key = 44;
          break;
        case 3: 
          key = 80;
          break;
        default: 
          key = '_';
      }
      chars[index] = ((char)(current ^ key));
    }
    return new String(chars).intern();
  }
}
