/*
 * Tests the family-name search two ways: as a user types it on the search screen, and by calling
 * MapDataReader.loadText directly. The expected names, counts and order follow the people data
 * that the generator sorts by family, so a change to that data changes these results.
 */
package net.melsafen.graveyard;

import static net.melsafen.graveyard.Emulator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest {

	// family names of the generated data
	static final String AHMADI = "\u0627\u062d\u0645\u062f\u06cc", AHMADIAN = AHMADI + "\u0627\u0646",
			MOHAMMADI = "\u0645\u062d\u0645\u062f\u06cc", MOHAMMADZADEH = "\u0645\u062d\u0645\u062f\u0632\u0627\u062f\u0647",
			KARIMI = "\u06a9\u0631\u06cc\u0645\u06cc";

	@BeforeClass
	public static void startMidlet() throws Exception {
		startAtMenu();
	}

	@Test
	public void typesAFamilyNameAndShowsWhoLiesWhere() throws Exception {
		key('1');
		waitFor(() -> screen() instanceof GraveyardScreen2 && state(screen()) == 1);
		GraveyardScreen2 search = (GraveyardScreen2) screen();

		key('3');
		key(RIGHT_SOFT);
		assertEquals("one letter is not searched", 1, search.state);
		// 1 deletes the letter; the same key pressed again at once starts a new letter
		key('1');
		key('3');
		assertEquals("\u0627", search.displayText);
		// multi-tap: 3 = alef, 6 x3 = heh, 8 x6 = meem, 5 = dal
		for (char k : "666888888".toCharArray()) {
			key(k);
		}
		key('5');
		assertEquals(AHMADI.substring(0, 4), search.displayText);

		key(RIGHT_SOFT);
		// Four people share the first four letters. Results come in record order, so the shorter
		// family comes before the longer one.
		waitFor(() -> search.state == 1 && search.items.size() == 4);
		assertEquals(AHMADI, ((Headstone) search.items.elementAt(0)).lastName);
		assertEquals(AHMADIAN, ((Headstone) search.items.elementAt(3)).lastName);

		// FIRE opens the first result; in state 4 the screen holds it in its selected field.
		key(FIRE);
		waitFor(() -> search.state == 4);
		Headstone first = (Headstone) field(search, "selected");
		assertEquals("\u0639\u0644\u06cc", first.firstName);
		assertEquals(AHMADI, first.lastName);
		assertEquals("\u062d\u0633\u0646", first.fatherName);
		assertEquals(75, first.year);
		assertEquals(3, first.block);
		assertEquals(12, first.row);
		assertEquals(4, first.number);

		key(LEFT_SOFT);
		waitFor(() -> search.state == 1);
		key(LEFT_SOFT);
		waitFor(() -> screen() instanceof GameScreen2);
	}

	@Test
	public void aPrefixFindsEveryFamilyThatSharesIt() {
		// Every family whose name starts with these four letters is found, in the order of the
		// sorted records.
		assertEquals(families(AHMADI, AHMADI, AHMADIAN, AHMADIAN), search("\u0627\u062d\u0645\u062f"));
		assertEquals(families(MOHAMMADZADEH, MOHAMMADI, MOHAMMADI), search("\u0645\u062d\u0645\u062f"));
	}

	@Test
	public void aFullNameFindsItselfAndTheLongerNames() {
		assertEquals(families(AHMADI, AHMADI, AHMADIAN, AHMADIAN), search(AHMADI));
		assertEquals(families(AHMADIAN, AHMADIAN), search(AHMADIAN));
	}

	@Test
	public void twoLettersWithoutAnIndexEntryFindNothing() {
		// No family begins with these two letters, so the index has no entry for them and the
		// search returns an empty list.
		assertEquals(new Vector(), search("\u0632\u0632"));
	}

	@Test
	public void theClosingRecordEndsTheLastFamily() {
		// the last name in the order of the records
		assertEquals(families(KARIMI), search(KARIMI));
		assertEquals("past the last name", new Vector(), search(KARIMI + "\u06cc"));
	}

	/**
	 * Runs the search with a callback that asserts every progress value lies between 0 and 100.
	 * Returns only the last names found, in the order they were found.
	 */
	private static Vector search(String query) {
		Vector found = new Vector();
		new MapDataReader().loadText(query, value -> assertTrue(value >= 0 && value <= 100), found);
		Vector names = new Vector();
		for (Object person : found) {
			names.addElement(((Headstone) person).lastName);
		}
		return names;
	}

	private static Vector families(String... names) {
		Vector v = new Vector();
		for (String name : names) {
			v.addElement(name);
		}
		return v;
	}
}
