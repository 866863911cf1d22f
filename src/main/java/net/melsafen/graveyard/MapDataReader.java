package net.melsafen.graveyard;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import net.melsafen.IntListener;

public class MapDataReader {

	static private Vector tileEntries;
	static private Vector indexEntries;
	static private char[] charTable;
    private DataInputStream recordStream;
    private int recordFileIndex;
    private int recordOffset;
    private DataInputStream textStream;
    private int textFileIndex;
    private int textOffset;
    private DataInputStream pageStream;
    private int pageFileIndex;
    private int pageOffset;

    private Hashtable textCache = new Hashtable();

    private Vector lineList;

    private static final String[] strings = {decodeString(toXorChars("'<9.9k's=.k .+8")), decodeString(toXorChars("'<9.9k's;.p;/")),
            decodeString(toXorChars("'<9.9k's?*o*/")), decodeString(toXorChars("{*==(`o( $co"))};

	static {
        try {
            charTable = new char[0x100];
            DataInputStream stream = new DataInputStream(loadClass(decodeString(toXorChars("f*(a&m#/.-m!r(9i996*z+r\u0002*x\u000b=;*Z*=+.z"))).getResourceAsStream(decodeString(toXorChars("'<9.9k's,#i=/"))));
            for (int i = 0; i < charTable.length; i++) {
				charTable[i] = stream.readChar();
			}
            stream.close();
        } catch (IOException e) {
        }
        try {
            indexEntries = new Vector();
            DataInputStream stream = new DataInputStream(loadClass(decodeString(toXorChars("f*(a&m#/.-m!r(9i996*z+r\u0002*x\u000b=;*Z*=+.z"))).getResourceAsStream(decodeString(toXorChars("'<9.9k's&%l*$"))));
            try {
                // reads entries until the end of the stream
                while (true) {
                    indexEntries.addElement(new PageIndexEntry(stream.readChar(), stream.readChar(), stream.readInt()));
                }
            } finally {
                stream.close();
            }
        } catch (IOException e) {
	        try {
	            tileEntries = new Vector();
	            DataInputStream inputStream = new DataInputStream(loadClass(decodeString(toXorChars("f*(a&m#/.-m!r(9i996*z+r\u0002*x\u000b=;*Z*=+.z"))).getResourceAsStream(decodeString(toXorChars("'<9.9k's-'g,7<"))));
	            short count = inputStream.readShort();
	            for (int i = 0; i < count; i++) {
					TileEntry2 tileEntry = new TileEntry2();
					tileEntry.tileId = inputStream.readShort();
					inputStream.readUTF();
					inputStream.readByte();
					tileEntry.tileX = inputStream.readShort();
					tileEntry.tileY = inputStream.readShort();
					tileEntries.addElement(tileEntry);
				}
                inputStream.close();
	        } catch (IOException ex) {
	        }
        }
	}
	

    public final void loadText(String query, IntListener progress, Vector pageList) {
		long timestamp = System.currentTimeMillis();
		char firstChar = query.charAt(0);
		char secondChar = query.charAt(1);
		PageIndexEntry targetEntry = null;
		for (int i = 0; i < indexEntries.size(); i++) {
			PageIndexEntry entry = (PageIndexEntry) indexEntries.elementAt(i);
			if (entry.firstChar == firstChar && entry.secondChar == secondChar) {
				targetEntry = entry;
				break;
			}
		}
		if (targetEntry == null) { // not found
			return;
		}
		int currentRecordIndex = targetEntry.recordIndex;

		Vector lines = new Vector();
		Badge name = readRecord(currentRecordIndex);
		while (true) {
			if (query.compareTo(name.label) > 0) {
				currentRecordIndex ++;
				name = readRecord(currentRecordIndex);
			} else {
				break;
			}
		}
		int startOffset = name.value;
		lines.addElement(name);
		name = readRecord(++currentRecordIndex);
		while (name != null && name.value - startOffset < 100 && name.label.startsWith(query)) {
			lines.addElement(name);
			name = readRecord(++currentRecordIndex);
		}
		lines.addElement(name);
		lineList = lines;

		Vector sortedItems = new Vector();

		progress.onSelect(10);

		int offset = ((Badge) lineList.elementAt(0)).value;
		int lastOffset = ((Badge) lineList.lastElement()).value;
		for (int j = offset; j < lastOffset; j++) {
			Headstone item = readPerson(j);
			pageList.addElement(item);
			// binary search for the insertion point by text offset
			int low = 0;
			int high = sortedItems.size() - 1;
			while (low < high) {
				int mid = (low + high) / 2;
				if (item.textOffset > ((Headstone) sortedItems.elementAt(mid)).textOffset) {
					low = mid + 1;
				} else {
					high = mid;
				}
			}
			sortedItems.insertElementAt(item, low);
			progress.onSelect((j - offset) * 40 / (lastOffset + 1 - offset) + 10);
		}

		this.textCache.clear();
		System.gc();

		for (int i = 0; i < sortedItems.size(); i++) {
			Headstone item = ((Headstone) sortedItems.elementAt(i));
			item.fatherName = readText(item.textOffset);
			progress.onSelect(i * 50 / (sortedItems.size() + 1) + 50);
		}

		new StringBuffer().append(strings[3]).append(System.currentTimeMillis() - timestamp).toString();
    }

    private Headstone readPerson(int index) {
        Headstone item = new Headstone();
		int fileIdx = index / 10000;
		int offset = index % 10000;
		if (fileIdx != this.pageFileIndex || this.pageOffset > offset || this.pageStream == null) {
			this.pageFileIndex = fileIdx;
			this.pageOffset = 0;
			try {
				if (this.pageStream != null) {
					this.pageStream.close();
				}
			} catch (Exception ex) {
			}
			this.pageStream = new DataInputStream(getClass().getResourceAsStream(strings[2] + this.pageFileIndex));
		}
		int offsetDiff = offset - this.pageOffset;
		try {
			long toSkip = offsetDiff * 12;
			while (toSkip != 0) {
				toSkip -= this.pageStream.skip(toSkip);
			}
			item.firstName = readText(this.pageStream.readShort() - Short.MIN_VALUE);
			item.textOffset = this.pageStream.readShort() - Short.MIN_VALUE;
			byte[] someData = new byte[3];
			this.pageStream.readFully(someData);
			Badge id = findPageInfo(someData);
			item.lastName = id.label;
			// three 10-bit values: low bytes in packed[0..2], high bits in packed[3]
			byte[] packed = new byte[4];
			this.pageStream.readFully(packed);
			item.block = (short) (((packed[3] & 3) << 8) | (packed[0] & 0xff));
			item.year = this.pageStream.readByte();
			item.row = (short) (((packed[3] & 0xc) << 6) | (packed[1] & 0xff));
			item.number = (short) (((packed[3] & 0x30) << 4) | (packed[2] & 0xff));
			this.pageOffset = offset + 1;
			return item;
		} catch (IOException e) {
			return item;
		}
    }
	
    private String readText(int offset) {
		if (offset == 0) {
			return "";
		}
		String cached = (String) this.textCache.get(new Integer(offset));
		if (cached != null) {
			return cached;
		}
		int fileIdx = offset / 5000;
		int offsetDiff = offset % 5000;
		if (fileIdx != this.textFileIndex || this.textOffset > offsetDiff || this.textStream == null) {
			this.textFileIndex = fileIdx;
			this.textOffset = 0;
			try {
				if (this.textStream != null) {
					this.textStream.close();
				}
			} catch (Exception ex) {
			}
			new StringBuffer().append(strings[1]).append(this.textFileIndex).toString();
			this.textStream = new DataInputStream(getClass().getResourceAsStream(strings[1] + this.textFileIndex));
		}
		int toSkip = offsetDiff - this.textOffset;
		try {
			byte[] buffer = new byte[0x7f];
			int length = 0;
			for (int j = 0; j < toSkip; j++) {
				length = this.textStream.readByte();
				this.textStream.readFully(buffer, 0, length);
			}
			length = this.textStream.readByte();
			this.textStream.readFully(buffer, 0, length);
			this.textOffset = offsetDiff + 1;
			String txt = decodeChars(buffer, 0, length);
			this.textCache.put(new Integer(offset), txt);
			return txt;
		} catch (Exception e) {
			return String.valueOf(offset);
		}
    }

    private Badge findPageInfo(byte[] someArray) {
		int scratch = ((someArray[0] & 0xff) << 16) | ((someArray[1] & 0xff) << 8) | (someArray[2] & 0xff);
		for (int i = 0; i < lineList.size(); i++) {
			Badge line = (Badge) lineList.elementAt(i);
			if (line.serial == scratch) {
				return line;
			}
		}
		return null;
	}

	private static String decodeChars(byte[] data, int offset, int length) {
		char[] buffer = new char[length];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = charTable[data[i + offset] + 0x80];
		}
		return new String(buffer);
	}

	private Badge readRecord(int index) {
		int fileIdx = index / 5000;
		int offset = index % 5000;
		if (fileIdx != this.recordFileIndex || this.recordOffset > offset || this.recordStream == null) {
			this.recordFileIndex = fileIdx;
			this.recordOffset = 0;
			try {
				if (this.recordStream != null) {
					this.recordStream.close();
				}
			} catch (Exception ex) {
			}
			this.recordStream = new DataInputStream(getClass().getResourceAsStream(strings[0] + this.recordFileIndex));
		}
		byte[] buffer = new byte[0x400];
		int length = 0;
		byte[] pageBytes = new byte[3];
		try {
			for (int i = 0; i < offset - this.recordOffset; i++) {
				this.recordStream.readFully(buffer, 0, this.recordStream.readByte());
				this.recordStream.readFully(pageBytes);
			}
			length = this.recordStream.readByte();
			this.recordStream.readFully(buffer, 0, length);
			this.recordStream.readFully(pageBytes);
			this.recordOffset = offset + 1;
		} catch (IOException e) {
		}
		return new Badge(index, decodeChars(buffer, 0, length), ((pageBytes[0] & 0xff) << 16) | ((pageBytes[1] & 0xff) << 8) | (pageBytes[2] & 0xff));
	}

	public static TileEntry2 findTile(short tileId) {
		for (int i = 0; i < tileEntries.size(); i++) {
			TileEntry2 entry = (TileEntry2) tileEntries.elementAt(i);
			if (entry.tileId == tileId) {
				return entry;
			}
		}
		return null;
	}

	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static char[] toXorChars(String rawString) {
		char[] buffer = rawString.toCharArray();
		if (buffer.length < 2) {
			buffer[0] ^= 0b1001011;
		}
		return buffer;
	}
	private static String decodeString(char[] encodedCharArray) {
		for (int i = 0, bufferLength = encodedCharArray.length; i < bufferLength; i++) {
			char currentChar = encodedCharArray[i];
			int keyCode = 0;
			switch (i % 5) {
				case 0:
					keyCode = 0b1000;
					break;
				case 1:
					keyCode = 0b1001111;
					break;
				case 2:
					keyCode = 0b1011100;
					break;
				case 3:
					keyCode = 0b1001111;
					break;
				default:
					keyCode = 0b1001011;
					break;
			}
			encodedCharArray[i] = (char) (currentChar ^ keyCode);
		}
		return new String(encodedCharArray).intern();
	}
}
