/*
 * Builds every resource the program reads, from the text files in tools/data and the DejaVu font.
 * main first reads labels, books and people and builds the char table, because the glyph check,
 * the coded texts and the search records all map their chars through it. The font, the books and
 * the art are only put into the shared archive map. writeArchive packs that map last, so anything
 * added after it would never be written. The map step writes its own files and passes its block
 * positions on to the search step, which writes the search files.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.melsafen.HuffmanNode;
import net.melsafen.HuffmanTable;

/**
 * Writes every data file of the program under src/main/resources from the
 * readable input in tools/data: the resource archive (art, font, Huffman
 * table, char table, books), the map graph and its distances, the map tiles
 * and the search data. The art is placeholder art; the font is rendered from
 * Debian's DejaVu Sans (package fonts-dejavu-core).
 *
 * Run from the project folder: mvn -q compile && java -cp target/classes tools/GenerateData.java
 */
public class GenerateData {

	static final Path IN = Paths.get("tools/data");
	static final Path OUT = Paths.get("src/main/resources");
	static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	/** The closing search record: its key sorts after every name. */
	static final String CLOSING_KEY = "\uffff";

	/**
	 * Set at the start of main, before any label or glyph is drawn; every drawing helper derives
	 * its font sizes from it.
	 */
	static Font dejaVu;
	/**
	 * Texts from labels.txt, keyed by the part before the first '='. Later '=' signs stay in the
	 * text.
	 */
	static Map<String, String> labels = new HashMap<>();
	/** The archive's entries by title, sorted as ResourceArchive searches them. */
	static TreeMap<String, byte[]> archive = new TreeMap<>();
	/** Characters of the font, and of the char table the texts are coded with. */
	static TreeSet<Character> fontChars = new TreeSet<>();
	/**
	 * The sorted chars of all books and people, plus the closing key. A char's position in this
	 * list is its coded byte plus 128.
	 */
	static List<Character> charTable = new ArrayList<>();
	/**
	 * Bit strings of '0' and '1', indexed by byte value (b & 0xff). collectCodes fills them and
	 * huffmanCoded reads them.
	 */
	static String[] huffmanCodes = new String[256];

	public static void main(String[] args) throws Exception {
		dejaVu = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
		for (String line : lines("labels.txt")) {
			int eq = line.indexOf('=');
			labels.put(line.substring(0, eq), line.substring(eq + 1));
		}
		List<String> books = lines("books.txt");
		List<String[]> people = new ArrayList<>();
		for (String line : lines("people.txt")) {
			people.add(line.split("\\|"));
		}
		// The char table must exist before anything is coded or checked against the font.
		// writeFont, writeBooks and writeArt only add to archive, so they must all run before
		// writeArchive.
		buildCharTable(books, people);
		writeFont();
		writeBooks(books);
		writeArt();
		writeArchive();
		// The block positions come back in map.txt order, and writeSearch writes them in that
		// order.
		Map<Integer, int[]> blocks = writeMap();
		writeSearch(people, blocks);
	}

	/** The lines of an input file, without comments and blank lines. */
	static List<String> lines(String name) throws IOException {
		// Each kept line is trimmed. The '#' test runs before trimming, so a '#' after leading
		// spaces is kept as text.
		List<String> out = new ArrayList<>();
		for (String line : Files.readAllLines(IN.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				out.add(line.trim());
			}
		}
		return out;
	}

	static void write(String path, byte[] data) throws IOException {
		// Creates any missing folders under src/main/resources, then writes the file, replacing
		// any earlier one.
		Path file = OUT.resolve(path);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
	}

	// -- Char table: each text byte is the index of its char less 128 ------

	static void buildCharTable(List<String> books, List<String[]> people) {
		// A TreeSet keeps each char once and in char order, so the same inputs always give the
		// same table.
		TreeSet<Character> used = new TreeSet<>();
		for (String line : books) {
			line.chars().forEach(c -> used.add((char) c));
		}
		for (String[] person : people) {
			String.join("", person).chars().forEach(c -> used.add((char) c));
		}
		// The closing key is added so the closing search record can be coded like any name.
		used.add(CLOSING_KEY.charAt(0));
		charTable.addAll(used);
		// A coded byte has only 256 values, so more chars could not be told apart.
		if (charTable.size() > 256) {
			throw new IllegalStateException("more than 256 chars in the texts");
		}
	}

	static byte[] coded(String text) {
		byte[] out = new byte[text.length()];
		for (int i = 0; i < out.length; i++) {
			// Index 0 codes to -128 and index 255 to 127. For example, index 129 becomes byte 1.
			out[i] = (byte) (charTable.indexOf(text.charAt(i)) - 128);
		}
		return out;
	}

	static byte[] charTableFile() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 256; i++) {
			// Always exactly 256 big-endian chars, padded with spaces, so a reader can look up a
			// coded byte plus 128 without reading a length.
			out.writeChar(i < charTable.size() ? charTable.get(i) : ' ');
		}
		return bytes.toByteArray();
	}

	// -- Font: JBF version 4, Huffman-coded --------------------------------

	static void writeFont() throws IOException {
		// At 13 points. All of printable ASCII goes in, plus the chars from 060c to 06ff that the
		// font can draw, less combining marks and format chars.
		Font font = dejaVu.deriveFont(13f);
		for (char c = ' '; c < 127; c++) {
			fontChars.add(c);
		}
		for (char c = '\u060c'; c <= '\u06ff'; c++) {
			if (font.canDisplay(c) && Character.getType(c) != Character.NON_SPACING_MARK
					&& Character.getType(c) != Character.FORMAT) {
				fontChars.add(c);
			}
		}
		// Every text char needs a glyph. Only the closing key is exempt, because it is never
		// drawn.
		for (char c : charTable) {
			if (c != CLOSING_KEY.charAt(0) && !fontChars.contains(c)) {
				throw new IllegalStateException("the font has no glyph for " + Integer.toHexString(c));
			}
		}
		FontMetrics metrics = graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getFontMetrics(font);
		int lineHeight = metrics.getAscent() + metrics.getDescent();
		// Each glyph takes its advance plus two pixels, the same step srcX takes below, so the
		// page is exactly wide enough for all glyphs side by side.
		int pageWidth = 0;
		for (char c : fontChars) {
			pageWidth += metrics.charWidth(c) + 2;
		}
		BufferedImage page = image(pageWidth, lineHeight, Color.WHITE);
		Graphics2D g = graphics(page);
		g.setFont(font);
		g.setColor(Color.BLACK);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Header: the magic "JBF", version 4, a 1, the glyph count, an int 0, the line height and
		// the ascent.
		out.writeBytes("JBF");
		out.writeShort(4);
		out.writeByte(1);
		out.writeShort(fontChars.size());
		out.writeInt(0);
		out.writeShort(lineHeight);
		out.writeShort(metrics.getAscent());
		int srcX = 0;
		for (char c : fontChars) {
			// each glyph has a pixel of room on both sides; its pen starts one pixel in
			int advance = metrics.charWidth(c);
			g.drawString(String.valueOf(c), srcX + 1, metrics.getAscent());
			// Per glyph: the char, its x on the page, its advance, its cell width (advance + 2),
			// then -1, the top offset and 0.
			out.writeChar(c);
			out.writeShort(srcX);
			out.writeByte(advance);
			out.writeByte(advance + 2);
			out.writeByte(-1);
			// ImageFont draws text anchored at its top four tenths of a line higher
			out.writeByte(lineHeight * 4 / 10);
			out.writeByte(0);
			srcX += advance + 2;
		}
		// each pixel keeps its grey on white and takes its darkness as alpha, so that
		// glyphs drawn through drawRGB without blending still show on white
		for (int x = 0; x < pageWidth; x++) {
			for (int y = 0; y < lineHeight; y++) {
				int grey = page.getRGB(x, y) & 0xff;
				// Worked: white (grey 255) becomes fully transparent, black becomes opaque black,
				// and grey 128 becomes 0x7f808080.
				page.setRGB(x, y, (255 - grey) << 24 | grey * 0x010101);
			}
		}
		byte[] data = bytes.toByteArray();
		// The table must be built first, because huffmanTable fills the codes that huffmanCoded
		// reads.
		archive.put("huffman", huffmanTable(data));
		// Only the glyph table is Huffman-coded; the page goes into the archive as a plain PNG.
		archive.put("fonts/fa.jbf", huffmanCoded(data));
		archive.put("fonts/fa00.png", png(page));
	}

	/**
	 * Counts the bytes as HuffmanTable reads them (the byte b at index b + 128)
	 * and takes the codes from the tree that HuffmanTable builds.
	 */
	static byte[] huffmanTable(byte[] data) throws IOException {
		int[] frequencies = new int[256];
		for (byte b : data) {
			// A byte b is counted at index b + 128: -128 at 0, 0 at 128, 127 at 255.
			frequencies[(b + 128) & 0xff]++;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int f : frequencies) {
			out.writeInt(f);
		}
		// Reading the counts back through HuffmanTable gives codes that match the tree the program
		// builds from the same stored counts.
		HuffmanTable table = new HuffmanTable(new ByteArrayInputStream(bytes.toByteArray()));
		collectCodes(table.root, "");
		// The archive stores the 256 counts (1024 bytes), not the codes.
		return bytes.toByteArray();
	}

	static void collectCodes(HuffmanNode node, String code) {
		// A leaf files its path under symbol & 0xff, the same key huffmanCoded uses for each data
		// byte. Going left adds a 0 and going right adds a 1.
		if (node.left == null && node.right == null) {
			huffmanCodes[node.symbol & 0xff] = code;
		} else {
			collectCodes(node.left, code + "0");
			collectCodes(node.right, code + "1");
		}
	}

	/** The decoded length, then the codes, most significant bit first. */
	static byte[] huffmanCoded(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(data.length);
		// current collects bits until it holds eight, then it is written out as one byte.
		int current = 0, bits = 0;
		for (byte b : data) {
			for (char bit : huffmanCodes[b & 0xff].toCharArray()) {
				current = current << 1 | (bit - '0');
				if (++bits == 8) {
					bytes.write(current);
					current = 0;
					bits = 0;
				}
			}
		}
		// Leftover bits move to the top of one last byte, and the rest is padded with zeros. For
		// example, 13 bits give one full byte plus five bits shifted left by 3. The length written
		// at the start tells a reader where to stop.
		if (bits > 0) {
			bytes.write(current << (8 - bits));
		}
		return bytes.toByteArray();
	}

	// -- Books: list pages (title "books/N.") and content pages ("books/N") -

	static void writeBooks(List<String> lines) throws IOException {
		// The same char table is stored in the archive under the title chars.
		archive.put("chars", charTableFile());
		int i = 0;
		while (i < lines.size()) {
			// A head splits into kind, number and title; the title may contain spaces.
			String[] head = lines.get(i++).split(" ", 3);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			if (head[0].equals("list")) {
				List<String[]> entries = new ArrayList<>();
				// An entry line splits into "entry", a tag, a number and the text.
				while (i < lines.size() && lines.get(i).startsWith("entry ")) {
					entries.add(lines.get(i++).split(" ", 4));
				}
				out.writeByte('L');
				out.writeShort(entries.size());
				// Titles and entry texts are written with writeUTF, not through the char table as
				// the content items are.
				out.writeUTF(head[2]);
				for (String[] entry : entries) {
					out.writeUTF(entry[3]);
					// Only the first char of the tag is kept, and writeByte stores just its low
					// eight bits.
					out.writeByte(entry[1].charAt(0));
					out.writeShort(Integer.parseInt(entry[2]));
				}
				// The trailing dot keeps a list page apart from the content page with the same
				// number.
				archive.put("books/" + head[1] + ".", bytes.toByteArray());
			} else {
				ByteArrayOutputStream items = new ByteArrayOutputStream();
				DataOutputStream itemsOut = new DataOutputStream(items);
				int count = 0;
				// A content page runs until the next line that starts with "page " or "list ".
				while (i < lines.size() && !lines.get(i).startsWith("page ") && !lines.get(i).startsWith("list ")) {
					String line = lines.get(i++);
					char tag = line.charAt(0);
					// Lines tagged '-' are skipped and do not count as items.
					if (tag == '-') {
						continue;
					}
					// count counts items, not lines: a block of many lines counts as one.
					count++;
					if (tag == 'T' || tag == 'R') {
						itemsOut.writeByte(tag);
						writeText(itemsOut, line.substring(2));
						continue;
					}
					// a block of lines, or a column of entries, runs on over its kind of lines
					List<String> parts = new ArrayList<>();
					// An O block includes its own first line. Other block tags keep only the A and
					// F lines that follow them.
					if (tag == 'O') {
						parts.add(line);
					}
					while (i < lines.size() && (tag == 'O' ? lines.get(i).startsWith("O ")
							: lines.get(i).startsWith("A ") || lines.get(i).startsWith("F "))) {
						parts.add(lines.get(i++));
					}
					itemsOut.writeByte(tag);
					itemsOut.writeShort(parts.size());
					for (String part : parts) {
						// In a P block, each part keeps its leading A or F as a byte before the
						// text; other blocks write only the text.
						if (tag == 'P') {
							itemsOut.writeByte(part.charAt(0));
						}
						writeText(itemsOut, part.substring(2));
					}
				}
				out.writeByte('C');
				// Header: the item count, the title and an empty second string; the items follow.
				out.writeShort(count);
				out.writeUTF(head[2]);
				out.writeUTF("");
				out.write(items.toByteArray());
				archive.put("books/" + head[1], bytes.toByteArray());
			}
		}
	}

	static void writeText(DataOutputStream out, String text) throws IOException {
		// The length in chars as a short, then one coded byte per char.
		out.writeShort(text.length());
		out.write(coded(text));
	}

	// -- The archive: index and two parts, each entry stored as plain + key -

	static void writeArchive() throws IOException {
		// The 256 key bytes come from a Random with a fixed seed, so every run writes the same
		// files.
		byte[] key = new byte[256];
		new Random(20261215L).nextBytes(key);
		ByteArrayOutputStream[] parts = { new ByteArrayOutputStream(), new ByteArrayOutputStream() };
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream indexOut = new DataOutputStream(index);
		for (Map.Entry<String, byte[]> entry : archive.entrySet()) {
			// art and font in part 0, texts in part 1
			int part = entry.getKey().startsWith("img/") || entry.getKey().startsWith("fonts/fa0") ? 0 : 1;
			// "fonts/fa.jbf" does not start with "fonts/fa0", so the Huffman-coded glyph table
			// goes into part 1 together with huffman, chars and the books.
			indexOut.writeUTF(entry.getKey());
			indexOut.writeShort(part);
			// The offset is the part's size before this entry is appended, so it points at the
			// entry's first byte.
			indexOut.writeInt(parts[part].size());
			indexOut.writeInt(entry.getValue().length);
			// Each entry is keyed starting from key byte 0, so a reader can decode it alone,
			// starting at its offset.
			parts[part].write(withKey(entry.getValue(), key));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// data.idx holds the key, the entry count, the length of the keyed index, the index
		// itself, and a closing true.
		out.write(key);
		out.writeShort(archive.size());
		byte[] codedIndex = withKey(index.toByteArray(), key);
		out.writeInt(codedIndex.length);
		out.write(codedIndex);
		out.writeBoolean(true);
		write("res/data.idx", bytes.toByteArray());
		for (int p = 0; p < parts.length; p++) {
			write("res/data" + p + ".bin", parts[p].toByteArray());
		}
	}

	static byte[] withKey(byte[] plain, byte[] key) {
		byte[] out = new byte[plain.length];
		for (int i = 0; i < out.length; i++) {
			// Adds the key byte at i mod 256, wrapping within a byte; a reader takes the same byte
			// away. For example, plain -56 with key 100 is stored as 44.
			out[i] = (byte) (plain[i] + key[i % key.length]);
		}
		return out;
	}

	// -- Map: graph, shortest distances (50 rows a file), tiles ------------

	static Map<Integer, int[]> writeMap() throws IOException {
		List<int[]> nodes = new ArrayList<>();
		List<int[]> edges = new ArrayList<>();
		Map<Integer, int[]> blocks = new LinkedHashMap<>();
		for (String line : lines("map.txt")) {
			// A node line keeps fields 2 and 3 as x and y. An edge joins two nodes by their order
			// in the file. Any other line is a block with its number, x and y.
			String[] f = line.split(" ");
			if (f[0].equals("node")) {
				nodes.add(new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]) });
			} else if (f[0].equals("edge")) {
				edges.add(new int[] { Integer.parseInt(f[1]), Integer.parseInt(f[2]) });
			} else {
				blocks.put(Integer.parseInt(f[1]), new int[] { Integer.parseInt(f[2]), Integer.parseInt(f[3]) });
			}
		}
		int n = nodes.size();
		int[][] dist = new int[n][n];
		for (int[] row : dist) {
			// Short.MAX_VALUE marks "no path yet". Two of them add up to 65534, which still fits
			// in an int, so the sums below cannot overflow.
			Arrays.fill(row, Short.MAX_VALUE);
		}
		List<List<Integer>> links = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			dist[i][i] = 0;
			links.add(new ArrayList<>());
		}
		for (int[] e : edges) {
			// An edge's length is the rounded straight-line distance: nodes at (0, 0) and (3, 4)
			// are 5 apart.
			int length = (int) Math.round(Math.hypot(nodes.get(e[0])[0] - nodes.get(e[1])[0], nodes.get(e[0])[1] - nodes.get(e[1])[1]));
			dist[e[0]][e[1]] = dist[e[1]][e[0]] = length;
			links.get(e[0]).add(e[1]);
			links.get(e[1]).add(e[0]);
		}
		// Floyd-Warshall needs k as the outer loop. Afterwards dist[i][j] is the shortest path
		// length, or 32767 when j cannot be reached from i.
		for (int k = 0; k < n; k++) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					dist[i][j] = Math.min(dist[i][j], dist[i][k] + dist[k][j]);
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// map/graph holds the node count, then for each node its x, y, its link count as one byte,
		// and each link as a short.
		out.writeShort(n);
		for (int i = 0; i < n; i++) {
			out.writeShort(nodes.get(i)[0]);
			out.writeShort(nodes.get(i)[1]);
			out.writeByte(links.get(i).size());
			for (int link : links.get(i)) {
				out.writeShort(link);
			}
		}
		write("map/graph", bytes.toByteArray());
		// Rows go out 50 nodes to a file, n shorts per row. With 120 nodes, dist0 and dist1 hold
		// 50 rows each and dist2 holds the last 20.
		for (int file = 0; file * 50 < n; file++) {
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			for (int i = file * 50; i < Math.min(n, file * 50 + 50); i++) {
				for (int j = 0; j < n; j++) {
					out.writeShort(Math.min(dist[i][j], Short.MAX_VALUE));
				}
			}
			write("map/dist" + file, bytes.toByteArray());
		}
		writeTiles(nodes, edges, blocks);
		return blocks;
	}

	/** The three zoom levels: tiles of 120 pixels, 3x5, 5x8 and 7x11. */
	static void writeTiles(List<int[]> nodes, List<int[]> edges, Map<Integer, int[]> blocks) throws IOException {
		int[] cols = { 3, 5, 7 }, rows = { 5, 8, 11 };
		String[] prefixes = { "a", "b", "c" };
		for (int z = 0; z < 3; z++) {
			// Every level fits 7014 map units into the image height. Level 0 is 600 pixels high, a
			// scale of about 0.0855.
			float scale = rows[z] * 120 / 7014.0f;
			BufferedImage map = new BufferedImage(cols[z] * 120, rows[z] * 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = graphics(map);
			g.setColor(new Color(0xdfe8cf));
			g.fillRect(0, 0, map.getWidth(), map.getHeight());
			for (Map.Entry<Integer, int[]> block : blocks.entrySet()) {
				// A block is drawn as a rectangle 900 by 1300 map units, centred on its point.
				int w = (int) (900 * scale), h = (int) (1300 * scale);
				int x = (int) (block.getValue()[0] * scale) - w / 2, y = (int) (block.getValue()[1] * scale) - h / 2;
				g.setColor(new Color(0xc8d4b4));
				g.fillRect(x, y, w, h);
				g.setColor(new Color(0x7d8a6a));
				g.drawRect(x, y, w, h);
				label(g, String.valueOf(block.getKey()), x + w / 2, y + h / 2, 10 + 3 * z, 0);
			}
			g.setColor(new Color(0xa09a8c));
			// Paths and labels grow with the level: stroke widths 3, 5 and 7, label sizes 10, 13
			// and 16.
			g.setStroke(new BasicStroke(3 + 2 * z));
			for (int[] e : edges) {
				g.drawLine((int) (nodes.get(e[0])[0] * scale), (int) (nodes.get(e[0])[1] * scale),
						(int) (nodes.get(e[1])[0] * scale), (int) (nodes.get(e[1])[1] * scale));
			}
			for (int r = 0; r < rows[z]; r++) {
				for (int c = 0; c < cols[z]; c++) {
					// Tiles are numbered from 1 in row order. At level a (3 columns), row 1,
					// column 2 is a6.
					write("tiles/" + prefixes[z] + (r * cols[z] + c + 1) + ".png", png(map.getSubimage(c * 120, r * 120, 120, 120)));
				}
			}
		}
	}

	// -- Search: char table, two-letter index, records, pages, texts, blocks

	static void writeSearch(List<String[]> people, Map<Integer, int[]> blocks) throws IOException {
		write("search/chars", charTableFile());
		// Sorting by family in char order keeps each family together, and keeps families with a
		// shared prefix next to each other, which the two-letter index relies on.
		people.sort((a, b) -> a[0].compareTo(b[0]));
		List<String> families = new ArrayList<>();
		List<Integer> firstPages = new ArrayList<>();
		for (int i = 0; i < people.size(); i++) {
			// A family's first page is the position of its first person in the sorted list.
			if (!families.contains(people.get(i)[0])) {
				families.add(people.get(i)[0]);
				firstPages.add(i);
			}
		}
		// The closing record's first page is the number of people, so every family, the last one
		// too, ends where the next record starts. For example, a family at page 7 whose next
		// record starts at 9 has two people.
		families.add(CLOSING_KEY);
		firstPages.add(people.size());

		ByteArrayOutputStream records = new ByteArrayOutputStream();
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream indexOut = new DataOutputStream(index);
		List<String> prefixes = new ArrayList<>();
		for (int r = 0; r < families.size(); r++) {
			String key = families.get(r);
			// Each record is the name length as one byte, the coded name, and the first page in
			// three big-endian bytes.
			records.write(key.length());
			records.write(coded(key));
			records.write(threeBytes(firstPages.get(r)));
			// Only the first family of each two-letter prefix enters the index, together with its
			// record number. substring(0, 2) requires every family name to have at least two
			// chars.
			if (!key.equals(CLOSING_KEY) && !prefixes.contains(key.substring(0, 2))) {
				prefixes.add(key.substring(0, 2));
				indexOut.writeChar(key.charAt(0));
				indexOut.writeChar(key.charAt(1));
				indexOut.writeInt(r);
			}
		}
		write("search/records0", records.toByteArray());
		write("search/index", index.toByteArray());

		// texts: offset 0 is the empty text, so the file starts with an unused one
		List<String> texts = new ArrayList<>(List.of(""));
		ByteArrayOutputStream pages = new ByteArrayOutputStream();
		for (String[] p : people) {
			// Each page is 11 bytes. Fields 1 and 2 are stored as text numbers shifted by
			// Short.MIN_VALUE, so text 0 is written as 0x80 0x00. Then come the family's record
			// number in three bytes, block, row, number, a shared high byte and the year.
			pages.write(shortBytes(textOffset(texts, p[1]) + Short.MIN_VALUE));
			pages.write(shortBytes(textOffset(texts, p[2]) + Short.MIN_VALUE));
			pages.write(threeBytes(families.indexOf(p[0])));
			int block = Integer.parseInt(p[4]), row = Integer.parseInt(p[5]), number = Integer.parseInt(p[6]);
			pages.write(block & 0xff);
			pages.write(row & 0xff);
			pages.write(number & 0xff);
			// Block, row and number keep their low eight bits in their own bytes, and bits 8 and 9
			// of each go here at shifts 0, 2 and 4. For example, block 300 stores 44, plus a 1 in
			// the lowest bits here.
			pages.write((block >> 8) | (row >> 8) << 2 | (number >> 8) << 4);
			// The year is stored less 1300 in one byte: 1375 becomes 75.
			pages.write(Integer.parseInt(p[3]) - 1300);
		}
		write("search/pages0", pages.toByteArray());
		ByteArrayOutputStream textFile = new ByteArrayOutputStream();
		for (String text : texts) {
			// Each text is its length as one byte, then its coded chars, in the order the numbers
			// were handed out.
			textFile.write(text.length());
			textFile.write(coded(text));
		}
		write("search/texts0", textFile.toByteArray());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Blocks in map.txt order: the number, the same number as a UTF string, a 0 byte, then x
		// and y.
		out.writeShort(blocks.size());
		for (Map.Entry<Integer, int[]> block : blocks.entrySet()) {
			out.writeShort(block.getKey());
			out.writeUTF(String.valueOf(block.getKey()));
			out.writeByte(0);
			out.writeShort(block.getValue()[0]);
			out.writeShort(block.getValue()[1]);
		}
		write("search/blocks", bytes.toByteArray());
	}

	static int textOffset(List<String> texts, String text) {
		// Returns the text's position in the list and adds the text only once, so repeated texts
		// share one number.
		if (!texts.contains(text)) {
			texts.add(text);
		}
		return texts.indexOf(text);
	}

	static byte[] threeBytes(int value) {
		// The low 24 bits, big-endian: 70000 gives 1, 17, 112.
		return new byte[] { (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	static byte[] shortBytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	// -- Placeholder art ---------------------------------------------------

	static final Color STONE = new Color(0x8c8c8c), DARK = new Color(0x3d4a3a), PAPER = new Color(0xf4efe2),
			LIGHT = new Color(0xe6dfcc), BAR = new Color(0xc9bc98), GOLD = new Color(0xf2c94c), GREEN = new Color(0x4f8a3c);

	static void writeArt() throws IOException {
		// All art is stored by art() under img/, so writeArchive puts it in part 0.
		BufferedImage logo = image(130, 69, DARK);
		Graphics2D g = graphics(logo);
		label(g, labels.get("logo"), 65, 30, 14, Color.WHITE);
		g.setColor(GREEN);
		g.fillRect(5, 59, 120, 10);
		art("logo", logo);

		art("menu", page(null, null));
		BufferedImage stones = new BufferedImage(500, 64, BufferedImage.TYPE_INT_ARGB);
		g = graphics(stones);
		g.setColor(GOLD);
		g.fillRoundRect(450, 0, 50, 64, 24, 24);
		// Nine stones 50 pixels apart, then the gold cell at x 450. The digit under stone i is the
		// key MenuTest presses for it, for example '2' for the second stone and '7' for the ninth.
		for (int i = 0; i < 9; i++) {
			g.setColor(STONE);
			g.fillRoundRect(i * 50 + 5, 5, 40, 54, 20, 20);
			label(g, labels.get("stone" + i), i * 50 + 25, 26, 9, Color.WHITE);
			label(g, String.valueOf("321654987".charAt(i)), i * 50 + 25, 44, 11, Color.WHITE);
		}
		art("stones", stones);
		BufferedImage captions = new BufferedImage(200, 11 * 36, BufferedImage.TYPE_INT_ARGB);
		g = graphics(captions);
		// Eleven bars, each 36 pixels high: cell captions 0 to 8, then two loading bars, the last
		// one green.
		for (int i = 0; i < 11; i++) {
			g.setColor(i == 10 ? GREEN : DARK);
			g.fillRoundRect(0, i * 36, 200, 36, 12, 12);
			label(g, labels.get(i < 9 ? "cell" + i : "loading"), 100, i * 36 + 18, 15, Color.WHITE);
		}
		art("captions", captions);

		art("book", page(labels.get("back"), null));
		BufferedImage frames = new BufferedImage(240, 40, BufferedImage.TYPE_INT_ARGB);
		g = graphics(frames);
		rowAndThumb(g, 214);
		footer(g, 20, labels.get("back"), labels.get("select"));
		art("frames", frames);

		art("thumb", image(10, 16, DARK));
		String[] about = labels.get("about").split("\\|");
		BufferedImage aboutText = image(206, 600, PAPER);
		g = graphics(aboutText);
		for (int i = 0; i < about.length; i++) {
			label(g, about[i], 103, 40 + i * 40, 11, 0);
		}
		g.setColor(DARK);
		g.drawRect(0, 0, 205, 599);
		art("about", aboutText);
		BufferedImage aboutPage = page(labels.get("back"), null);
		g = graphics(aboutPage);
		g.setColor(LIGHT);
		g.fillRect(222, 44, 10, 244);
		art("abouttitle", aboutPage);

		BufferedImage sheet = new BufferedImage(220, 42, BufferedImage.TYPE_INT_ARGB);
		g = graphics(sheet);
		rowAndThumb(g, 210);
		g.fillRect(218, 0, 2, 14);
		String[] keys = { "select", "search", "map", "keyboard" };
		for (int i = 0; i < keys.length; i++) {
			g.setColor(DARK);
			// The fourth key is 40 pixels wide, so its label is centred 20 pixels into its slot
			// instead of 25.
			g.fillRoundRect(i * 50, 20, i == 3 ? 40 : 50, 16, 8, 8);
			label(g, labels.get(keys[i]), i * 50 + (i == 3 ? 20 : 25), 28, 10, Color.WHITE);
		}
		g.setColor(GREEN);
		g.fillRect(0, 36, 200, 6);
		art("search", sheet);
		BufferedImage search = page(labels.get("back"), null);
		g = graphics(search);
		label(g, labels.get("searchTitle"), 120, 10, 10, 0);
		g.setColor(Color.WHITE);
		g.fillRect(8, 22, 224, 24);
		g.fillRect(8, 66, 214, 222);
		g.setColor(LIGHT);
		g.fillRect(20, 56, 200, 6);
		g.fillRect(226, 70, 8, 214);
		art("searchbg", search);
		BufferedImage detail = page(labels.get("back"), null);
		g = graphics(detail);
		for (int i = 0; i < 7; i++) {
			g.setColor(LIGHT);
			g.fillRect(8, 46 + i * 32, 224, 24);
			label(g, labels.get("detail" + i), 232, 58 + i * 32, 11, 1);
		}
		art("detail", detail);
		art("keyboard", keyboard());

		String[] help = labels.get("maphelp").split("\\|");
		BufferedImage mapHelp = image(220, 40 + help.length * 24, PAPER);
		g = graphics(mapHelp);
		label(g, labels.get("help"), 110, 16, 13, 0);
		for (int i = 0; i < help.length; i++) {
			label(g, help[i], 110, 44 + i * 24, 11, 0);
		}
		g.setColor(DARK);
		g.drawRect(0, 0, mapHelp.getWidth() - 1, mapHelp.getHeight() - 1);
		art("maphelp", mapHelp);
		art("hud", hud());
		art("markers", markers());

		BufferedImage calibrate = image(240, 320, Color.WHITE);
		g = graphics(calibrate);
		label(g, labels.get("calibrate"), 120, 60, 11, 0);
		g.setColor(LIGHT);
		g.drawRect(10, 120, 220, 165);
		art("calibrate", calibrate);
		BufferedImage target = new BufferedImage(21, 21, BufferedImage.TYPE_INT_ARGB);
		g = graphics(target);
		g.setColor(Color.RED);
		g.drawOval(3, 3, 14, 14);
		g.drawLine(10, 0, 10, 20);
		g.drawLine(0, 10, 20, 10);
		art("target", target);
	}

	/** A page of a screen: title bar, paper and a soft key bar. */
	static BufferedImage page(String left, String right) {
		// 240 by 320 pixels, with a 32-pixel bar on top and the soft key bar at y 300.
		BufferedImage page = image(240, 320, PAPER);
		Graphics2D g = graphics(page);
		g.setColor(BAR);
		g.fillRect(0, 0, 240, 32);
		footer(g, 300, left, right);
		return page;
	}

	/** The highlight of a row, and right of it the thumb of a scroll bar. */
	static void rowAndThumb(Graphics2D g, int width) {
		g.setColor(GOLD);
		g.fillRect(0, 0, width, 20);
		g.setColor(DARK);
		g.fillRect(width, 0, 8, 16);
	}

	static void footer(Graphics2D g, int y, String left, String right) {
		g.setColor(DARK);
		g.fillRect(0, y, 240, 20);
		// Soft key labels are centred at x 35 and x 205; a null label leaves that side blank.
		if (left != null) {
			label(g, left, 35, y + 10, 11, Color.WHITE);
		}
		if (right != null) {
			label(g, right, 205, y + 10, 11, Color.WHITE);
		}
	}

	/** The keys of the on-screen keyboard, read from Keyboard.java. */
	static BufferedImage keyboard() throws IOException {
		// Keys are found by matching KeyButton constructor calls in the source text; a call
		// written any other way matches nothing and is not drawn.
		String source = Files.readString(Paths.get("src/main/java/net/melsafen/Keyboard.java"));
		Matcher m = Pattern.compile("KeyButton\\(this, (?:'(\\\\u[0-9a-f]{4}|.)'|\\(char\\) (\\d+)), new Polygon\\((\\d+), (\\d+), (\\d+), (\\d+)\\)")
				.matcher(source);
		BufferedImage image = image(240, 80, DARK);
		Graphics2D g = graphics(image);
		while (m.find()) {
			// A key is written as (char) N, as a quoted Unicode escape, or as a quoted char. Keys
			// 8 and 10 are drawn as arrows.
			char key = m.group(2) != null ? (char) Integer.parseInt(m.group(2))
					: m.group(1).length() > 1 ? (char) Integer.parseInt(m.group(1).substring(2), 16) : m.group(1).charAt(0);
			int x = Integer.parseInt(m.group(3)), y = Integer.parseInt(m.group(4));
			int w = Integer.parseInt(m.group(5)), h = Integer.parseInt(m.group(6));
			g.setColor(PAPER);
			g.fillRoundRect(x, y, w - 1, h - 1, 4, 4);
			label(g, key == 8 ? "\u2190" : key == 10 ? "\u21b5" : String.valueOf(key), x + w / 2, y + h / 2, 10, 0);
		}
		return image;
	}

	/** Zoom bar, soft key icons and the two picking hints of the map. */
	static BufferedImage hud() {
		BufferedImage hud = new BufferedImage(87, 58, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(hud);
		g.setColor(DARK);
		g.fillRoundRect(0, 0, 75, 13, 6, 6);
		g.setColor(PAPER);
		g.drawLine(27, 7, 64, 7);
		label(g, "-", 20, 6, 11, Color.WHITE);
		label(g, "+", 70, 6, 11, Color.WHITE);
		g.setColor(DARK);
		g.fillPolygon(new int[] { 0, 9, 9 }, new int[] { 18, 13, 23 }, 3);
		g.setColor(GREEN);
		g.fillRect(10, 13, 16, 13);
		g.setColor(Color.RED);
		g.fillRect(26, 13, 23, 13);
		g.setColor(Color.BLUE);
		g.fillRect(49, 13, 15, 15);
		g.setColor(GOLD);
		g.fillRect(64, 13, 11, 15);
		g.setColor(DARK);
		g.fillRect(75, 13, 7, 15);
		g.fillRect(0, 28, 87, 30);
		label(g, labels.get("goal"), 43, 35, 10, Color.WHITE);
		label(g, labels.get("start"), 43, 50, 10, Color.WHITE);
		return hud;
	}

	/** Crosshair, viewfinder corners, pointer and the three map pins. */
	static BufferedImage markers() {
		BufferedImage markers = new BufferedImage(145, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(markers);
		g.setColor(Color.RED);
		g.drawOval(8, 8, 24, 24);
		g.drawLine(20, 2, 20, 38);
		g.drawLine(2, 20, 38, 20);
		// a square border: each corner region of the viewfinder takes two of its sides
		g.setColor(DARK);
		g.setStroke(new BasicStroke(3));
		g.drawRect(41, 1, 37, 37);
		g.setStroke(new BasicStroke(2));
		g.setColor(Color.BLUE);
		g.drawLine(97, 17, 114, 34);
		g.drawLine(97, 17, 97, 29);
		g.drawLine(97, 17, 109, 17);
		Color[] pins = { GREEN, Color.RED, Color.BLUE };
		int[][] at = { { 115, 0 }, { 130, 0 }, { 115, 20 } };
		for (int i = 0; i < 3; i++) {
			g.setColor(pins[i]);
			g.fillOval(at[i][0], at[i][1], 13, 13);
			g.fillPolygon(new int[] { at[i][0] + 3, at[i][0] + 14, at[i][0] + 10 },
					new int[] { at[i][1] + 10, at[i][1] + 19, at[i][1] + 6 }, 3);
		}
		return markers;
	}

	static BufferedImage image(int w, int h, Color fill) {
		// ARGB, so these images can carry alpha; the fill covers every pixel.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(image);
		g.setColor(fill);
		g.fillRect(0, 0, w, h);
		return image;
	}

	static Graphics2D graphics(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		// Antialiasing is on for shapes and for text in every image, including the font page,
		// whose greys later become alpha.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** Draws a label centred on x, y in the given colour. */
	static void label(Graphics2D g, String text, int x, int y, int size, Color color) {
		g.setFont(dejaVu.deriveFont((float) size));
		g.setColor(color);
		FontMetrics m = g.getFontMetrics();
		// x moves left by half the text width, and the baseline sits half of (ascent less descent)
		// below y, so the text is centred on x, y.
		g.drawString(text, x - m.stringWidth(text) / 2, y + (m.getAscent() - m.getDescent()) / 2);
	}

	/** Draws a dark label centred on x (align 0) or ending at x (align 1). */
	static void label(Graphics2D g, String text, int x, int y, int size, int align) {
		g.setFont(dejaVu.deriveFont((float) size));
		FontMetrics m = g.getFontMetrics();
		// A literal 0 or 1 picks this overload. Align 1 moves the centre left by half the width so
		// the text ends at x, then the Color overload draws it in DARK.
		label(g, text, align == 0 ? x : x - m.stringWidth(text) / 2, y, size, DARK);
	}

	static void art(String name, BufferedImage image) throws IOException {
		// Every image goes into the archive titled img/ plus the name plus .png.
		archive.put("img/" + name + ".png", png(image));
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}
}
