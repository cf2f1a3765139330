/*
 * Tests of the settings screen, AppSettings, and of SaveStorage, which keeps the name, ids and
 * play history on external storage. Preference changes are fed through change, which calls the
 * preference's own change listener as the framework would. A listener that returns false has
 * already saved the value itself, while true leaves the storing to the framework. setUp marks
 * external storage mounted, and the last test removes it to check the behaviour without a card.
 */
package jp.co.evneren.game.alphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.evneren.game.alphabets.overall.SaveStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** What the framework does with a value the user entered. */
	static boolean change(android.preference.Preference preference, Object value) {
		return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
	}

	@Test
	public void nameIsFilteredCappedAndSanitisedThenSaved() {
		AppSettings settings = Robolectric.setupActivity(AppSettings.class);
		EditText input = settings.usernamePref.getEditText();
		// An entry holding "#" is dropped whole, one made of letters, digits, underscore, space
		// and . ! ? : is kept, and 26 letters are cut to the first 18, A through R.
		input.setText("Bob#1");
		assertEquals("", input.getText().toString());
		input.setText("Bob_1 ok.!?:");
		assertEquals("Bob_1 ok.!?:", input.getText().toString());
		input.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		assertEquals("ABCDEFGHIJKLMNOPQR", input.getText().toString());

		// The listener trims outer spaces and turns each of , ' " = and \ into a space, so "Al,'i"
		// gives "Al", two spaces, then "i". It returns false because it sets the text, summary,
		// edited flag and stored name itself.
		assertFalse(change(settings.usernamePref, "  Al,'i\"=e\\x  "));
		assertEquals("Al  i  e x", settings.usernamePref.getText());
		assertEquals("( Al  i  e x )", settings.usernamePref.getSummary().toString());
		assertTrue(AppSettings.isNameEdited(app));
		assertEquals("Al  i  e x", SaveStorage.loadUsername(app));

		// A name made only of spaces is not taken, and the previous name stays.
		change(settings.usernamePref, "   ");
		assertEquals("Al  i  e x", settings.usernamePref.getText());
	}

	@Test
	public void anEmptyNameGetsARandomOne() {
		AppSettings settings = Robolectric.setupActivity(AppSettings.class);
		// With no name set, a letters-only name is chosen at random, shown with the default
		// summary text and returned by loadUsername.
		String name = settings.usernamePref.getText();
		assertTrue(name.matches("[A-Za-z]+"));
		assertTrue(settings.usernamePref.getSummary().toString().endsWith(app.getString(R.string.username_summary_default)));
		assertEquals(name, AppSettings.loadUsername(app, false));
	}

	@Test
	public void charAndLayoutTypesShowTheirSummaries() {
		AppSettings settings = Robolectric.setupActivity(AppSettings.class);
		android.preference.ListPreference charType = (android.preference.ListPreference) settings.findPreference("char_type");
		android.preference.ListPreference layoutType = (android.preference.ListPreference) settings.findPreference("layouttype");
		assertEquals("Capital letters A to Z", charType.getSummary().toString());
		assertEquals("Shuffled", layoutType.getSummary().toString());
		// Choosing "2" for the character type and "1" for the layout switches each summary to the
		// matching entry, and both listeners return true.
		assertTrue(change(charType, "2"));
		assertEquals("Numbers 1 to 26", charType.getSummary().toString());
		assertTrue(change(layoutType, "1"));
		assertEquals("In order", layoutType.getSummary().toString());
	}

	@Test
	public void theOldNumbersSettingBecomesCharType2() {
		// initPreferences migrates the boolean "numbers" into char type "2", after which it no
		// longer reads as true.
		AppSettings.putBoolPref(app, "numbers", true);
		AppSettings.initPreferences(app);
		assertEquals("2", AppSettings.getCharType(app));
		assertFalse(AppSettings.getBoolPref(app, "numbers", false));
	}

	@Test
	public void storageKeepsNameIdHistoryAndLocalIdAcrossStarts() {
		// The name and ids saved to the card survive losing the preferences: initPreferences takes
		// the name back, and both the saved id and the local id read the same again.
		assertTrue(SaveStorage.saveId(app, 42));
		assertTrue(SaveStorage.saveUsername(app, "Keeper"));
		int localId = SaveStorage.loadOrCreateId(app);
		assertTrue(localId >= 0);

		// A new start with the preferences gone takes the name back from the card.
		AppSettings.removePref(app, "username");
		AppSettings.initPreferences(app);
		assertEquals("Keeper", AppSettings.getStringPref(app, "username", ""));
		assertEquals(42, SaveStorage.loadId(app));
		assertEquals(localId, SaveStorage.loadOrCreateId(app));
	}

	@Test
	public void historyPutsTheLastPlayedFirstAndKeepsTheRestInOrder() {
		// With no history the order is kept. Saving 3 and then 2 puts the latest first, then
		// earlier history, then the rest in order, so 1,2,3,4 becomes 3,1,2,4 and then 2,3,1,4.
		// For 5,2, game 2 moves ahead and 3, absent from the list, is left out.
		ArrayList<Integer> games = new ArrayList<Integer>(Arrays.asList(1, 2, 3, 4));
		assertEquals(games, SaveStorage.reorderByHistory(app, games));
		SaveStorage.saveHistory(app, 3, games);
		assertEquals(Arrays.asList(3, 1, 2, 4), SaveStorage.reorderByHistory(app, games));
		SaveStorage.saveHistory(app, 2, games);
		assertEquals(Arrays.asList(2, 3, 1, 4), SaveStorage.reorderByHistory(app, games));
		assertEquals(Arrays.asList(2, 5), SaveStorage.reorderByHistory(app, new ArrayList<Integer>(Arrays.asList(5, 2))));
	}

	@Test
	public void withoutACardAToastShowsAndNothingIsKept() {
		// Without a card, saves fail with a toast, loads give -1 or null and no id is created.
		// getOrCreateLid still returns the same value twice, and the launcher still starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(SaveStorage.saveId(app, 7));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.sd_no_mounted)));
		assertEquals(-1, SaveStorage.loadId(app));
		assertNull(SaveStorage.loadUsername(app));
		assertEquals(-1, SaveStorage.loadOrCreateId(app));
		int lid = AppSettings.getOrCreateLid(app);
		assertEquals(lid, AppSettings.getOrCreateLid(app));
		Robolectric.setupActivity(AlphabetsActivity.class);
	}
}
