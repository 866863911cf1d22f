/*
 * Opens the generated archive at /res/data and checks that lookups by title work across its parts
 * and that missing titles fail with an IOException. It also checks that the Huffman-coded font
 * data decodes to a JBF header whose length matches its glyph count. Each test gets a fresh
 * archive from the constructor, so no read position carries between tests.
 */
package net.melsafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The generated resource archive and the Huffman-coded font data, read by the program's readers. */
public class ArchiveTest {

	private final ResourceArchive archive;

	public ArchiveTest() throws Exception {
		archive = new ClassResourceArchive("/res/data");
	}

	@Test
	public void findsEntriesByTitleInBothParts() throws Exception {
		// "huffman" and "books/..." lie in the text part, the font page in the art part
		assertEquals(1024, archive.getStream("huffman").available());
		DataInputStream list = new DataInputStream(archive.getStream("books/1."));
		assertEquals('L', list.readByte());
		assertEquals(3, list.readShort());
		assertEquals("\u0627\u062d\u06a9\u0627\u0645 \u062a\u062f\u0641\u06cc\u0646", list.readUTF());
		byte[] png = new byte[4];
		new DataInputStream(archive.getStream("fonts/fa00.png")).readFully(png);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, png);
		// back to an earlier entry of the other part
		assertEquals('C', archive.getStream("books/250").read());
		assertEquals(512, archive.getStream("chars").available());
	}

	@Test
	public void aMissingTitleIsAnIOException() {
		// "books/2" is a prefix of the existing "books/250", so a lookup must match whole titles,
		// not prefixes.
		for (String title : new String[] { "", "books/2", "books/999", "zzz" }) {
			try {
				archive.getStream(title);
				fail(title);
			} catch (IOException e) {
				// The exception message must begin with the missing title.
				assertTrue(e.getMessage().startsWith(title));
			}
		}
	}

	@Test
	public void huffmanCodedFontDataReadsBack() throws Exception {
		HuffmanTable table = new HuffmanTable(archive.getStream("huffman"));
		InputStream coded = archive.getStream("fonts/fa.jbf");
		HuffmanInputStream in = new HuffmanInputStream(coded, table);
		byte[] data = in.readAll();
		DataInputStream font = new DataInputStream(new java.io.ByteArrayInputStream(data));
		byte[] magic = new byte[3];
		font.readFully(magic);
		assertEquals("JBF", new String(magic, "ASCII"));
		assertEquals(4, font.readShort());
		assertEquals(1, font.readByte());
		short glyphs = font.readShort();
		// The header is 16 bytes, plus 9 bytes per glyph; with 100 glyphs the data would be 916
		// bytes.
		assertEquals(16 + glyphs * 9, data.length);
		// Skips the rest of the 16-byte header (3 + 2 + 1 + 2 bytes already read), so the next
		// char is the first glyph's code, a space.
		font.skipBytes(8);
		assertEquals(' ', font.readChar());
	}
}
