package net.melsafen.graveyard;

import java.io.DataInputStream;
import java.io.IOException;

import net.melsafen.Item;
import net.melsafen.TextBlock;
import net.melsafen.ItemColumn;
import net.melsafen.WrappedText;
import net.melsafen.AlignedText;
import net.melsafen.ResourceEntry2;

/**
 * Parses a resource file into display items.
 * Text is decoded through a 256-entry character table read from a separate resource.
 */
public final class ResourceLoader extends ResourceEntry2 {
    private char[] charTable;
    public net.melsafen.LevelData fontTitle;
    public net.melsafen.LevelData fontBody;
    public net.melsafen.LevelData fontLabel;
    public net.melsafen.LevelData fontList;
    private static final String errorMessage = xorString(
            xorChars("J\u000bjv\u001bI\rkv\u0003M\u000bj3\u0019")
    );

    public ResourceLoader(java.lang.String tableName, net.melsafen.ResourceArchive archive) {
        int rc = GraveyardMidlet.restartCount;
        try {
            this.charTable = new char[256];
            DataInputStream stream = new DataInputStream(archive.getStream(tableName));

            int index = 0;
            while (true) {
                if (index >= this.charTable.length) {
                    break;
                }

                this.charTable[index] = stream.readChar();
                ++index;
                if (rc != 0) {
                    break;
                }
            }
            stream.close();
        } catch (IOException e) {
            ;
        }
    }

    public final void loadResource(int number, java.lang.String prefix, String suffix,
                                   net.melsafen.ResourceArchive archive) {
        int rc = GraveyardMidlet.restartCount;
        try {
            DataInputStream dis = null;

            try {
                dis = new DataInputStream(
                        archive.getStream((prefix + number) + "" + suffix));
                // file header byte
                if (dis.readByte() != 67) {
                    throw new RuntimeException(errorMessage);
                }

                int count = dis.readShort();
                this.name = dis.readUTF();
                dis.readUTF();
                this.items = new Item[count];
                byte[] buffer = new byte[30720];

                for (int index = 0; index < count; ++index) {
                    if (rc != 0) {
                        break;
                    }
                    int length;
                    // item tag
                    switch (dis.readByte()) {
                        case 84:
                            length = dis.readShort();
                            dis.readFully(buffer, 0, length);
                            this.items[index] = new AlignedText(
                                    (short) 1, this.decodeString(buffer, 0, length));
                            this.items[index].owner = this.fontTitle;
                            break;
                        case 82:
                            length = dis.readShort();
                            dis.readFully(buffer, 0, length);
                            this.items[index] = new AlignedText(
                                    (short) 0, this.decodeString(buffer, 0, length));
                            this.items[index].owner = this.fontLabel;
                            break;
                        case 79:
                            this.items[index] = new TextBlock();
                            ((TextBlock) this.items[index]).lines =
                                    new String[dis.readShort()];
                            for (int line = 0; line < ((TextBlock) this.items[index]).lines.length; ++line) {
                                length = dis.readShort();
                                dis.readFully(buffer, 0, length);
                                ((TextBlock) this.items[index]).lines[line] =
                                        this.decodeString(buffer, 0, length);
                                this.items[index].owner = this.fontList;
                            }
                            break;
                        case 80:
                            this.items[index] = new ItemColumn();
                            ((ItemColumn) this.items[index]).items =
                                    new WrappedText[dis.readShort()];
                            for (int entry = 0; entry < ((ItemColumn) this.items[index]).items.length; ++entry) {
                                switch (dis.readByte()) {
                                    case 65:
                                        length = dis.readShort();
                                        dis.readFully(buffer, 0, length);
                                        ((ItemColumn) this.items[index]).items[entry] =
                                                new WrappedText((short) 0,
                                                        this.decodeString(buffer, 0, length));
                                        this.items[index].owner = this.fontBody;
                                        break;
                                    case 70:
                                        length = dis.readShort();
                                        dis.readFully(buffer, 0, length);
                                        ((ItemColumn) this.items[index]).items[entry] =
                                                new WrappedText((short) 1,
                                                        this.decodeString(buffer, 0, length));
                                        this.items[index].owner = this.fontTitle;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Throwable throwable) {
                if (dis != null) {
                    dis.close();
                }
                throw throwable;
            }

            dis.close();
        } catch (IOException e) {
            ;
        }

        System.gc();
    }

    private String decodeString(byte[] bytes, int offset, int length) {
        int rc = GraveyardMidlet.restartCount;
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            chars[index] = this.charTable[bytes[index + offset] + 128];
            ++index;
            if (rc != 0) {
                break;
            }
        }

        return new java.lang.String(chars);
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 107);
        }

        return chars;
    }

    // XOR-decodes with a five-value repeating key.
    private static String xorString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new java.lang.String(chars)).intern();
    }
}
