/*
 * Wraps the default shared preferences in static helpers used across the game, and as a
 * PreferenceActivity edits the username, character type and layout type, updating their summaries.
 * The username is kept in both preferences and SaveStorage. syncUsername lets a name stored in
 * SaveStorage win, and copies an edited preference name into SaveStorage when that storage is
 * empty, setting the name_edit and pref_init flags. The static prefInitialized mirrors pref_init;
 * when it is false, loadUsername stores a random syllable name. Every put helper commits
 * synchronously and ignores OutOfMemoryError.
 */
package jp.co.evneren.game.alphabets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.widget.EditText;
import jp.co.evneren.game.alphabets.overall.SaveStorage;

/**
 * ゲームの全般設定。
 */
public class AppSettings extends PreferenceActivity {
	/**
	 * Starts true and is overwritten from pref_init by initPreferences. It is static, so its value
	 * is shared by every caller in the process.
	 */
	private static Boolean prefInitialized = true;

	/**
	 * Index i pairs with followingRows[i]. The empty entry produces a syllable with no consonant.
	 */
	private static String[] consonants = { "", "K", "C", "S", "T", "N", "H",
			"F", "M", "Y", "R", "L", "W", "G", "Z", "J", "D", "B", "V", "P" };

	/**
	 * Lists which syllableRows each consonant may use; every entry includes row 0.
	 */
	private static int[][] followingRows = {
			/* "" */{ 0 },
			/* "K" */{ 0, 1 },
			/* "C" */{ 0, 2 },
			/* "S" */{ 0, 1, 2 },
			/* "T" */{ 0, 2 },
			/* "N" */{ 0, 1 },
			/* "H" */{ 0, 1 },
			/* "F" */{ 0 },
			/* "M" */{ 0, 1 },
			/* "Y" */{ 0 },
			/* "R" */{ 0, 1 },
			/* "L" */{ 0, 1 },
			/* "W" */{ 0, 2 },
			/* "G" */{ 0, 1, 2 },
			/* "Z" */{ 0, 1, 2 },
			/* "J" */{ 0 },
			/* "D" */{ 0 },
			/* "B" */{ 0, 1 },
			/* "V" */{ 0 },
			/* "P" */{ 0, 1 } };

	private static String[][] syllableRows = {
			/* A行 */{ "a", "i", "u", "e", "o" },
			/* YA行 */{ "ya", "yi", "yu", "ye", "yo" },
			/* HA行 */{ "ha", "hi", "hu", "he", "ho" }, };

	public static int getIntPref(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, defaultValue);
	}

	public static long getLongPref(Context context, String key,
			long defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				key, defaultValue);
	}

	/**
	 * Builds four syllables, each a consonant plus a vowel string from an allowed row. Example:
	 * conso 1 ("K") allows rows {0, 1}; picking row 1 and index 2 gives "Kyu". Each syllable has 1
	 * to 4 characters, so the name has 4 to 16, within the 18-character field limit. Math.random()
	 * is below 1, so every index stays in range.
	 */
	private static String generateRandomName() {

		String name = "";
		for (int i = 0; i < 4; i++) {
			int conso = (int) (Math.random() * consonants.length);
			name += consonants[conso];
			int vowelRow = followingRows[conso][(int) (Math.random() * followingRows[conso].length)];
			name += syllableRows[vowelRow][(int) (Math.random() * syllableRows[vowelRow].length)];
		}
		return name;
	}

	public static String getStringPref(Context context, String key,
			String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, defaultValue);
	}

	/**
	 * Syncs first, so a stored name prevents a random one. If pref_init is still unset, a random
	 * name is saved and the flag is persisted. "NO NAME" is returned only when no username
	 * preference exists.
	 */
	public static String loadUsername(Context context, boolean isLegacyDialog) {
		syncUsername(context, isLegacyDialog);
		if (prefInitialized == false) {
			putStringPref(context, "username", generateRandomName());
			prefInitialized = true;
			putBoolPref(context, "pref_init", prefInitialized);
			// name_edit の値は上のメソッド内で処理
		}
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("username", "NO NAME");
	}

	/**
	 * Replaces each comma, single quote, double quote, equals sign and backslash with a space,
	 * leaving the length unchanged.
	 */
	String filterUsername(String raw) {
		return raw.replace(",", " ").replace("'", " ").replace("\"", " ")
				.replace("=", " ").replace("\\", " ");
	}

	/**
	 * setDefaultValues fills unset keys from the settings XML. Then the old numbers flag, if true,
	 * becomes char_type "2" and is removed. The final sync may show the name-change dialog.
	 */
	public static void initPreferences(Context context) {
		PreferenceManager.setDefaultValues(context, R.xml.settings, true);
		prefInitialized = getBoolPref(context, "pref_init", false);
		// 旧設定 numbers を char_type へ移行
		if (getBoolPref(context, "numbers", false)) {
			putStringPref(context, "char_type", "2");
			try {
				PreferenceManager.getDefaultSharedPreferences(context).edit()
						.remove("numbers").commit();
			} catch (OutOfMemoryError e) {
			}
		}
		syncUsername(context, true);
	}

	public static void removePref(Context context, String key) {
		try {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.remove(key).commit();
		} catch (OutOfMemoryError e) {
		}
	}

	public static boolean getBoolPref(Context context, String key,
			boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}

	/**
	 * On first use, stores the current time shifted right by 8 bits and masked to 31 bits.
	 * Example: 1000000 ms gives 3906. The mask keeps the value non-negative, so it can never equal
	 * the -1 sentinel and is not regenerated.
	 */
	public static int getOrCreateLid(Context context) {
		int lid = getIntPref(context, "lid", -1);
		if (lid == -1) {
			lid = (int) (System.currentTimeMillis() >> 8 & 0x7fffffffL);
			putIntPref(context, "lid", lid);
		}
		return lid;
	}

	public static void putIntPref(Context context, String key, int value) {
		try {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putInt(key, value).commit();
		} catch (OutOfMemoryError e) {
		}
	}

	public static void putLongPref(Context context, String key, long value) {
		try {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putLong(key, value).commit();
		} catch (OutOfMemoryError e) {
		}
	}

	public static void putStringPref(Context context, String key, String value) {
		try {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString(key, value).commit();
		} catch (OutOfMemoryError e) {
		}
	}

	public static void putBoolPref(Context context, String key, boolean value) {
		try {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putBoolean(key, value).commit();
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Three outcomes: a SaveStorage name that differs replaces the preference, with a dialog shown
	 * only if the name was edited and isLegacyDialog is true. A preference name that was edited is
	 * copied into an empty SaveStorage. Otherwise nothing changes. Both of the first two paths
	 * mark name_edit and pref_init true.
	 */
	private static void syncUsername(Context context, boolean isLegacyDialog) {
		String usernamePref = getStringPref(context, "username", "");
		String usernameDb = SaveStorage.loadUsername(context);
		if (usernameDb != null) {
			if (!usernameDb.equals(usernamePref)) {
				if (isNameEdited(context) && isLegacyDialog)
					showNameChangeDialog(context);
				putStringPref(context, "username", usernameDb);
			}
			putBoolPref(context, "name_edit", true);
			putBoolPref(context, "pref_init", true);
			prefInitialized = true;
		} else if (usernamePref != null) {
			if (isNameEdited(context)) {
				SaveStorage.saveUsername(context, usernamePref);
				putBoolPref(context, "name_edit", true);
				putBoolPref(context, "pref_init", true);
				prefInitialized = true;
			}
		}
	}

	public static boolean isNameEdited(Context context) {
		return getBoolPref(context, "name_edit", false);
	}

	/**
	 * Returns 1 or 0 instead of a boolean; callers compare the result with 0.
	 */
	public static int isKidsMode(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("kidsmode", false) ? 1 // kidsmode == true
				: 0; // kidsmode == false
	}

	public static String getCharType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("char_type", "0");
	}

	public static String getLayoutType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("layouttype", "0");
	}

	public static boolean isSoundsOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("sounds", true);
	}

	/**
	 * pref_nameが修正されたユーザ用に表示するダイアログ。
	 */
	private static void showNameChangeDialog(Context context) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.name_change_label)
				.setMessage(R.string.name_change)
				.setPositiveButton(R.string.alert_ok_text,
						new EmptyDialogClickListener()).setCancelable(true)
				.show();
	}

	/**
	 * ユーザ名が空ならランダムな名前を設定する。
	 */
	private Boolean fillDefaultName(Context context) {
		Boolean prefill = false;
		if (usernamePref.getText().length() == 0) {
			String name = generateRandomName();
			usernamePref.setText(name);
			prefInitialized = true;
			putBoolPref(context, "pref_init", prefInitialized);
			prefill = true;
		}
		return prefill;
	}

	// ユーザ名のフィルタ処理用
	private InputFilter[] nameFilters = new InputFilter[2];

	EditTextPreference usernamePref;

	private ListPreference charTypePref;

	private ListPreference layoutTypePref;

	String[] charSummaries, typeSummaries;

	Preference.OnPreferenceChangeListener charTypeListener = new AppSettingsPreferenceListener(
			this);

	Preference.OnPreferenceChangeListener layoutTypeListener = new SummaryPrefListener(
			this);

	Preference.OnPreferenceChangeListener usernameListener = new NamePrefListener(
			this);

	/**
	 * The preferences must be inflated before findPreference. Each summary is picked by parsing
	 * the stored value, for example char_type "2" selects charSummaries[2]. fillDefaultName runs
	 * before the username summary is built, so a generated name appears in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		addPreferencesFromResource(R.xml.settings);

		usernamePref = (EditTextPreference) findPreference("username");
		charTypePref = (ListPreference) findPreference("char_type");
		layoutTypePref = (ListPreference) findPreference("layouttype");

		// アカウント名リストナー設定 リアルタイム反映用
		usernamePref.setOnPreferenceChangeListener(usernameListener);
		// 文字種別リストナー設定 リアルタイム反映用
		charTypePref.setOnPreferenceChangeListener(charTypeListener);
		// 文字配列リストナー設定 リアルタイム反映用
		layoutTypePref.setOnPreferenceChangeListener(layoutTypeListener);

		// ユーザ名の編集欄のフィルタ設定
		EditText nameEdit = usernamePref.getEditText();
		// NameInputFilter runs first, then LengthFilter caps the text at 18 characters.
		nameFilters[0] = new NameInputFilter(this);
		nameFilters[1] = new InputFilter.LengthFilter(18);
		nameEdit.setFilters(nameFilters);

		// 文字種別の表示テキストを設定
		charSummaries = res.getStringArray(R.array.char_summary);
		charTypePref.setSummary(charSummaries[Integer.parseInt(charTypePref
				.getValue())]);
		// 文字配列の表示テキストを設定
		typeSummaries = res.getStringArray(R.array.type_summary);
		layoutTypePref.setSummary(typeSummaries[Integer
				.parseInt(layoutTypePref.getValue())]);

		// ユーザ名が空ならランダムな名前を設定
		fillDefaultName(getBaseContext());

		// Names not yet marked as edited get the default hint appended after the bracketed name.
		if (!isNameEdited(getBaseContext()))
			usernamePref.setSummary("( " + usernamePref.getText() + " ) "
					+ res.getString(R.string.username_summary_default));
		else
			usernamePref.setSummary("( " + usernamePref.getText() + " )");
	}
}
