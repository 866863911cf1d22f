package net.melsafen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AlignedText
        extends Item {

    /**
     * alignment
     */
    private short alignment;
    /**
     * text
     */
    private String text;
    /**
     * lines
     */
    private Vector lines;

    /**
     * Create aligned text item
     *
     * @param alignment alignment of text
     */
    public AlignedText(short alignment, String text) {
        this.alignment = alignment;
        this.text = text;
    }

    /**
     * Update text lines, sizes
     */
    public final void update() {
        int y;
        boolean breakFlag = Item.abortFlag;

        if (owner == null) {
            throw new RuntimeException(errorMessage);
        }

        lines = new Vector();
        //make lines
        Vector rows = new Vector();

        String _text = TextUtil.normalize(text);
        Vector words = TextUtil.split(_text, " ");

        StringBuffer sb = new StringBuffer();
        int bufferWidth = 0;
        int x = owner.width;
        int step = owner.font.getTextWidth(" ");
        String sb_;

        boolean numFlag = false;
        {
            int row_w;
            int part_i;


            switch (alignment) {
                case 0:
                case 1:
                    for (int text_i = 0;; text_i++) {
                        if (text_i < words.size()) {
                            sb_ = (String) words.elementAt(text_i);
                            numFlag = TextUtil.isNumber(sb_);
                            if (breakFlag) {
                                break;
                            }

                            if (!numFlag) {
                                sb_ = TextUtil.convertWord(sb_);
                            }
                            row_w = owner.font.getTextWidth(sb_);
                            if (bufferWidth + row_w > x) {
                                rows.addElement(sb.toString().trim());
                                sb = new StringBuffer();
                                sb.append(sb_).append(" ");
                                bufferWidth = row_w + step;
                                if (breakFlag) {
                                    sb.append(sb_).append(" ");
                                    bufferWidth += row_w + step;
                                }
                            } else {
                                sb.append(sb_).append(" ");
                                bufferWidth += row_w + step;
                            }

                            if (!breakFlag) {
                                continue;
                            }
                        }
                        rows.addElement(sb.toString().trim());

                        break;
                    }
                    x = owner.width;
                    y = 0;
                    break;
                case 2:
                    for (int text_i = 0;; text_i++) {
                        if (text_i < words.size()) {
                            sb_ = (String) words.elementAt(text_i);
                            numFlag = TextUtil.isNumber(sb_);
                            if (breakFlag) {
                                break;
                            }

                            if (!numFlag) {
                                sb_ = TextUtil.convertWord(sb_);
                            }
                            row_w = owner.font.getTextWidth(sb_);
                            if (bufferWidth + row_w > x) {
                                rows.addElement(sb.toString().trim());
                                sb = new StringBuffer();
                                sb.append(sb_).append(" ");
                                bufferWidth = row_w + step;
                                if (breakFlag) {
                                    sb.append(sb_).append(" ");
                                    bufferWidth += row_w + step;
                                }
                            } else {
                                sb.append(sb_).append(" ");
                                bufferWidth += row_w + step;
                            }

                            if (!breakFlag) {
                                continue;
                            }
                        }
                        rows.addElement(sb.toString().trim());
                        break;
                    }
                    x = 0;
                    y = 0;
                    break;
                default:
                    super.height = 0;
                    text = null;
                    return;
            }

            // alignment 2 places words left to right, the others right to left
            boolean leftToRight = alignment == 2;

            //arrange text 
            for (int row_i = 0; row_i < rows.size(); row_i++) {
                //get words in one line
                String rowText = (String) rows.elementAt(row_i);
                Vector rowWords = TextUtil.split(rowText, " ");

                //element align
                int addW = 0;
                if (breakFlag) {
                    this.text = null;
                    return;
                }
                if (owner.justify && rowWords.size() > 1) {
                    addW = (short) ((owner.width - owner.font.getTextWidth(rowText)) / (rowWords.size() - 1));
                }
                int len = owner.font.getLineHeight() + owner.font.getLineHeight() / 10 + 1;
                for (part_i = 0;; part_i++) {
                    if (part_i < rowWords.size()) {
                        FrameDef word = new FrameDef();
                        word.text = (String) rowWords.elementAt(part_i);

                        if (part_i != rowWords.size() - 1) {
                            if (!leftToRight) {
                                word.text = new StringBuffer().append(word.text).append(" ").toString();
                            } else {
                                word.text = new StringBuffer().append(" ").append(word.text).toString();
                            }
                        }
                        word.font = owner.font;
                        word.width = word.font.getTextWidth(word.text);
                        word.height = word.width;
                        if (owner.justify && rowWords.size() > 1 && part_i != rowWords.size() - 1 && row_i != rows.size() - 1) {
                            word.width = word.width + addW;
                        }
                        if (leftToRight) {
                            word.x = x;
                        } else {
                            word.x = x - word.height;
                        }
                        word.y = y;
                        lines.addElement(word);
                        if (leftToRight) {
                            x = x + word.width;
                        } else {
                            x = x - word.width;
                        }
                        if (!breakFlag) {
                            continue;
                        }
                    }
                    if (leftToRight) {
                        x = 0;
                    } else {
                        x = owner.width;
                    }
                    y += len;
                    break;
                }
                if (breakFlag) {
                    break;
                }
            }
        }
        super.height = y;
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
            int px = x + fd.x;
            int py = y + fd.y;

            if (py > -fd.font.getLineHeight()) {
                if (py > -fd.font.getLineHeight() && py < 320) {
                    fd.font.drawTextWithEffect(fd.text, g, px, py, 20, owner.color);
                    if (skip) {
                        i = lines.size();
                        continue;
                    }
                } else {
                    i = lines.size();
                    continue;
                }
            }
            i++;
            if (skip) {
                break;
            }
        }
    }

    private static final String errorMessage = decodeString(decodeChars("d\u001cI<t`\u0014\u0000/\u007f}\u0004\u00003{vPN4:v\u0004Y7\u007f"));

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char) 0x1a);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char k = 0;
            switch (i % 5) {
                case 0:
                    k = 5;
                    break;
                case 1:
                    k = 112;
                    break;
                case 2:
                    k = 32;
                    break;
                case 3:
                    k = 91;
                    break;
                default:
                    k = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (char) k);
        }
        return new String(chars).intern();
    }
}
