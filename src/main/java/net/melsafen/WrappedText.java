package net.melsafen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedText extends Item {

    private String text;
    private Vector lines;

    public WrappedText(short s, String text) {
        this.text = text;
    }

    public final void update() {
        boolean skip = Item.abortFlag;
        if (owner == null) {
            throw new RuntimeException(errorMessage);
        }
        lines = new Vector();
        Vector wrappedLines = new Vector();
        Vector words = TextUtil.split(TextUtil.normalize(text), " ");

        StringBuffer lineBuilder = new StringBuffer();
        int pos = 0;
        int spaceWidth = owner.font.getTextWidth(" ");
        int x = owner.width;
        int y = 0;
        int i = 0;
        while (true) {
            if (i < words.size()) {
                String word = (String) words.elementAt(i);
                int wordWidth = owner.font.getTextWidth(word);
                if (pos + wordWidth > x) {
                    wrappedLines.addElement(lineBuilder.toString().trim());
                    lineBuilder = new StringBuffer();
                    lineBuilder.append(word).append(" ");
                    pos = wordWidth + spaceWidth;
                    if (skip) {
                        Flags.toggle = !Flags.toggle;
                        lineBuilder.append(word).append(" ");
                        pos += wordWidth + spaceWidth;
                    }
                } else {
                    lineBuilder.append(word).append(" ");
                    pos += wordWidth + spaceWidth;
                }
                i++;
                if (!skip) {
                    continue;
                }
            }
            wrappedLines.addElement(lineBuilder.toString().trim());
            break;
        }

        for (int lineIdx = 0; ; lineIdx++) {
            int spaceAdjust;
            if (lineIdx < wrappedLines.size()) {
                String lineStr = (String) wrappedLines.elementAt(lineIdx);
                Vector lineWords = TextUtil.split(lineStr, " ");
                x = owner.width;
                spaceAdjust = 0;
                if (owner.justify && lineWords.size() > 1) {
                    spaceAdjust = (short) ((x - owner.font.getTextWidth(lineStr)) / (lineWords.size() - 1));
                }
                pos = 0;
                while (true) {
                    if (pos < lineWords.size()) {
                        FrameDef fd = new FrameDef();
                        fd.text = (String) lineWords.elementAt(pos);
                        if (pos != lineWords.size() - 1) {
                            fd.text = new StringBuffer().append(fd.text).append(" ").toString();
                        }
                        fd.font = owner.font;
                        fd.width = fd.font.getTextWidth(fd.text);
                        if (owner.justify && lineWords.size() > 1 && pos != lineWords.size() - 1 && lineIdx != wrappedLines.size() - 1) {
                            fd.width += spaceAdjust;
                        }
                        fd.x = x;
                        fd.y = y;
                        lines.addElement(fd);
                        x -= fd.width;
                        pos++;
                        if (!skip) {
                            continue;
                        }
                    }
                    x = owner.width;
                    y += owner.font.getLineHeight();
                    break;
                }
                if (skip) {
                    break;
                }
                continue;
            }
            super.height = y;
            break;
        }
        text = null;
    }

    public final void paint(Graphics g, int x, int y) {
        boolean skip = Item.abortFlag;
        if (owner == null) {
            throw new RuntimeException(errorMessage);
        }

        int i = 0;
        while (i < lines.size()) {
            FrameDef fd = (FrameDef) lines.elementAt(i);
            int drawX = x + fd.x;
            int drawY = y + fd.y;
            if (drawY > -fd.font.getLineHeight() && drawY < 320) {
                fd.font.drawTextWithEffect(fd.text, g, drawX, drawY, 24, owner.color);
            }
            i++;
            if (skip) {
                break;
            }
        }
    }
    private static final String errorMessage = decodeString(decodeChars("i\u0009\u0014\rG{\u001fU\u0009Rf\u000fU\u0015Vm[\u001b\u0012\u0017m\u000f\u000c\u0011R"));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 0x37);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char k = 0;
            switch (i % 5) {
                case 0:
                    k = 30;
                    break;
                case 1:
                    k = 123;
                    break;
                case 2:
                    k = 117;
                    break;
                case 3:
                    k = 125;
                    break;
                default:
                    k = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (char) k);
        }
        return new String(chars).intern();
    }
}
