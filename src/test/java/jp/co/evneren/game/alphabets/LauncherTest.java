/*
 * Robolectric tests of the launcher screen, AlphabetsActivity, and of the web view screen. Each
 * test builds the activity, sometimes after writing preferences or records through the
 * application, then presses views or menu items and checks the started intent, view visibility or
 * text, or private state read by reflection. Screen starts are read back through press, which
 * clicks a view and takes the next intent Robolectric recorded. Tests that wait on view animations
 * idle the main looper in 100 ms steps and draw a frame after each step, because the animations
 * only advance when drawn.
 */
package jp.co.evneren.game.alphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * The test application; tests write preferences and records through it before building an
	 * activity, so the activity sees them when it is created.
	 */
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads a field by name, private ones included. getDeclaredField finds only fields declared by
	 * type itself, so type must be the declaring class, and a null owner reads a static field, as
	 * with SoundManager's pool.
	 */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * getNextStartedActivity also removes the intent from the shadow's queue, so consecutive
	 * presses each see only their own start, and a click that starts nothing gives null.
	 */
	private Intent press(AlphabetsActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void normalModeButtonsOpenTheirScreens() {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		// Runs work the activity posted to the main looper, so the button layouts are in their
		// final state before their visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_btn_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.kids_btn_layout).getVisibility());

		Intent shortPlay = press(activity, R.id.short_play_btn);
		assertEquals(Alphabets.class.getName(), shortPlay.getComponent().getClassName());
		// The short game is marked by extra_mode 1, while the full game carries no extra at all;
		// the 0 default here only shows up if the extra is missing.
		assertEquals(1, shortPlay.getIntExtra("extra_mode", 0));
		Intent fullPlay = press(activity, R.id.full_play_btn);
		assertEquals(Alphabets.class.getName(), fullPlay.getComponent().getClassName());
		assertFalse(fullPlay.hasExtra("extra_mode"));
		assertEquals(RankView.class.getName(), press(activity, R.id.ranking_button).getComponent().getClassName());
		assertEquals(OverallRank.class.getName(), press(activity, R.id.overall_btn).getComponent().getClassName());

		// This button starts no activity; it adds the personal ranking panel to the screen,
		// reached through the static PersonalRankView.current.
		activity.findViewById(R.id.personal_btn).performClick();
		assertTrue(PersonalRankView.current.isShown());
	}

	@Test
	public void menuOpensSettingsStoreOrExits() {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		// clickMenuItem goes through the activity's options item handling, so each item is checked
		// the way a real menu selection would be.
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(AppSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_our_apps);
		assertEquals("market://search?q=pub:ExampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void splashFadesToTheMenuAndTheNameHintGoesOnceEdited() throws Exception {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		assertTrue(activity.findViewById(R.id.splash_layout) != null);
		// Before the name is edited, name_setting holds text longer than one character; once the
		// name_edit preference is true, a new launcher shows a single space instead.
		assertTrue(((TextView) activity.findViewById(R.id.name_setting)).getText().length() > 1);
		// Twenty steps of 100 ms advance the clock by 2 seconds, with a frame drawn after each
		// step; by then the splash layout must have been taken out of the view tree.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			AppHost.drawFrame(activity);
		}
		assertNull(activity.findViewById(R.id.splash_layout));

		AppSettings.putBoolPref(app, "name_edit", true);
		AlphabetsActivity again = Robolectric.setupActivity(AlphabetsActivity.class);
		assertEquals(" ", ((TextView) again.findViewById(R.id.name_setting)).getText().toString());
	}

	@Test
	public void personalPanelListsBothRecordListsAndBackOrOkRemovesIt() {
		// Thirty-two full-game records (mode 0, 20000 to 20031 ms) and one short-game record (mode
		// 1, 75250 ms). The full list gets 32 rows, but only the first 30 get a rank and later
		// rows show "--"; 20000 ms is shown as "20.000", and 75250 ms, over a minute, as
		// "1:15.250".
		for (int i = 0; i < 32; i++) {
			Alphabets.addRecord(app, 0, 20000 + i);
		}
		Alphabets.addRecord(app, 1, 75250);
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		activity.findViewById(R.id.personal_btn).performClick();
		PersonalRankView panel = PersonalRankView.current;
		ViewGroup full = (ViewGroup) panel.findViewById(R.id.scrl_layout);
		ViewGroup shortList = (ViewGroup) panel.findViewById(R.id.scrl_layout_1);
		assertEquals(32, full.getChildCount());
		assertEquals("30", ((TextView) full.getChildAt(29).findViewById(R.id.txt_rank)).getText().toString());
		assertEquals("--", ((TextView) full.getChildAt(30).findViewById(R.id.txt_rank)).getText().toString());
		assertEquals("20.000", ((TextView) full.getChildAt(0).findViewById(R.id.txt_time)).getText().toString());
		assertEquals("1:15.250", ((TextView) shortList.getChildAt(0).findViewById(R.id.txt_time)).getText().toString());
		assertTrue(((TextView) shortList.getChildAt(0).findViewById(R.id.txt_r_date)).getText().toString()
				.matches("\\d{4}/\\d{2}/\\d{2}"));
		assertEquals(View.GONE, panel.findViewById(R.id.time_layout).getVisibility());

		// With the panel open, the first back press only removes the panel. After the panel's own
		// button closes it and clears PersonalRankView.current, back finishes the launcher.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertNull(panel.getParent());

		activity.findViewById(R.id.personal_btn).performClick();
		PersonalRankView.current.findViewById(R.id._btn1_0).performClick();
		assertNull(PersonalRankView.current);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void kidsModeShowsTheKidsLayoutAndMovesTheAdFrameOut() throws Exception {
		// With kidsmode on, the kids buttons replace the normal ones and the bottom and more
		// blocks are hidden; after 3 seconds of drawn frames the ad layout is gone as well.
		AppSettings.putBoolPref(app, "kidsmode", true);
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.kids_btn_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_block).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.more_block).getVisibility());
		Intent play = press(activity, R.id.short_play_kd_btn);
		assertEquals(1, play.getIntExtra("extra_mode", 0));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			AppHost.drawFrame(activity);
		}
		assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
	}

	@Test
	public void everyFourthCountedReturnShowsTheInterstitialFiveTimesAtMost() throws Exception {
		// The controller is kept so that pause followed by resume can act as the return from the
		// game after each short-play press.
		ActivityController<AlphabetsActivity> controller = Robolectric.buildActivity(AlphabetsActivity.class).setup();
		AlphabetsActivity activity = controller.get();
		InterstitialAd ad = (InterstitialAd) field(activity, AlphabetsActivity.class, "interstitialAd");
		int returns = 0;
		// The loop would need a sixth showing to end by itself, so with a cap of five it ends
		// through the break after the 41st return; by the check below, showings fall on returns 4,
		// 9, 14, 19 and 24.
		for (int shown = 0; shown < 6; ) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean loaded = ad.isLoaded();
			activity.findViewById(R.id.short_play_btn).performClick();
			controller.pause().resume();
			returns++;
			// An ad counts as shown when it was loaded before the press and the return and is no
			// longer loaded after them; the idle at the top lets a pending load complete first.
			if (loaded && !ad.isLoaded()) {
				shown++;
				// One return only reloads the used ad, then four counted returns show it.
				assertEquals(4, returns % 5);
			}
			if (returns > 40) {
				break;
			}
		}
		assertEquals(5, field(activity, AlphabetsActivity.class, "interstitialsShown"));
	}

	@Test
	public void soundsPlayOnlyWhenSwitchedOn() throws Exception {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		// soundPool is a static field, hence the null owner.
		SoundPool pool = (SoundPool) field(null, SoundManager.class, "soundPool");
		activity.findViewById(R.id.personal_btn).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.se_button));
		// Clears the record of played sounds, so the next check sees only plays made after the
		// sound setting is turned off.
		shadowOf(pool).clearPlayed();

		AppSettings.putBoolPref(app, "sounds", false);
		// loadVolume is called so the sound manager picks up the preference just written.
		SoundManager.loadVolume(activity);
		activity.findViewById(R.id.personal_btn).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.se_button));

		// Once the launcher that loaded them is gone, the game screen's sounds load again.
		AppSettings.putBoolPref(app, "sounds", true);
		SoundManager.loadVolume(activity);
		SoundManager.release();
		SoundManager.play(activity, SoundManager.soundButton);
		// The pool is read again because release let go of the one read earlier, and play loaded
		// the sounds anew.
		pool = (SoundPool) field(null, SoundManager.class, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.se_button));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void xlargeScreensOpenTheLargeScreens() {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		assertEquals(Alphabets_l.class.getName(), press(activity, R.id.short_play_btn).getComponent().getClassName());
		assertEquals(Alphabets_l.class.getName(), press(activity, R.id.full_play_btn).getComponent().getClassName());
		assertEquals(RankView_l.class.getName(), press(activity, R.id.ranking_button).getComponent().getClassName());
		assertEquals(OverallRank_l.class.getName(), press(activity, R.id.overall_btn).getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(AppSettings_l.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webViewLoadsTheGivenUrl() {
		// WebViewActivity takes the address to load from the extra_url extra; the shadow web view
		// records the last URL passed to it.
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("extra_url", "http://www.example.com/page");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals("http://www.example.com/page", shadowOf(webView).getLastLoadedUrl());
	}
}
