/*
 * Robolectric tests of the launcher's ad frames: the AdMob banner, the steps it takes on failure
 * toward the house ad and, in a Japanese locale, AdLantis, and the icon ad block that varies
 * between starts. AdManager and the SDK views' listeners are private, so they are read through
 * LauncherTest.field. Some tests change the default locale, and restoreLocale puts it back after
 * each test so later tests see the original one.
 */
package jp.co.evneren.game.alphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import jp.adlantis.android.AdlantisView;
import jp.co.imobile.android.AdIconView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	static AdManager adManager(AlphabetsActivity activity) throws Exception {
		// AdManager is a private field of the launcher activity, read through reflection.
		return (AdManager) LauncherTest.field(activity, AlphabetsActivity.class, "adManager");
	}

	/** Fails the current AdMob banner as the SDK reports it, then lets the app react. */
	static void failBanner(AdManager manager) throws Exception {
		// Takes the listener stored inside the AdView and calls it as the SDK would on a failed
		// load, with code 3.
		AdListener listener = (AdListener) LauncherTest.field(manager.admobView, AdView.class, "listener");
		listener.onAdFailedToLoad(3);
		// Runs the main looper so that anything the app posts in reaction is done before the
		// caller checks the frame.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aLoadedBannerTakesTheAdFrame() throws Exception {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		AdManager manager = adManager(activity);
		// Runs three seconds of looper time, enough for the banner to load and be placed.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(manager.admobView, manager.adBlock.getChildAt(0));
	}

	@Test
	public void failedBannersStepOnToTheHouseAdWhoseTapOpensItsUrl() throws Exception {
		// Only create runs here, so the frame is checked before any resume.
		AlphabetsActivity activity = Robolectric.buildActivity(AlphabetsActivity.class).create().get();
		AdManager manager = adManager(activity);
		AdView medium = manager.admobView;
		failBanner(manager);
		// The first failure replaces the banner with a new AdView.
		assertTrue(manager.admobView != medium);
		failBanner(manager);
		ViewGroup frame = manager.adBlock;
		// After the second failure the frame holds only the house ad.
		assertEquals(1, frame.getChildCount());
		TextView houseAd = (TextView) frame.getChildAt(0);
		assertEquals("Alphabets: tap A to Z!", houseAd.getText().toString());
		houseAd.performClick();
		// Tapping the house ad opens this game's store page.
		assertEquals("market://details?id=jp.co.evneren.game.alphabets",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void inJapanAdLantisComesBeforeTheHouseAd() throws Exception {
		Locale.setDefault(Locale.JAPAN);
		AlphabetsActivity activity = null;
		// One start in eleven goes to AdLantis at once; take a start that begins with AdMob.
		for (int i = 0; i < 50 && (activity == null || adManager(activity).admobView == null); i++) {
			activity = Robolectric.buildActivity(AlphabetsActivity.class).create().get();
		}
		AdManager manager = adManager(activity);
		failBanner(manager);
		failBanner(manager);
		// In Japan the house ad comes first and an AdlantisView follows it in the same frame.
		assertTrue(manager.adBlock.getChildAt(0) instanceof TextView);
		assertTrue(manager.adBlock.getChildAt(1) instanceof AdlantisView);
	}

	@Test
	public void iconAdsAlternateBetweenStartsInJapan() {
		Locale.setDefault(Locale.JAPAN);
		ViewGroup first = (ViewGroup) Robolectric.setupActivity(AlphabetsActivity.class).findViewById(R.id.adicon_block);
		ViewGroup second = (ViewGroup) Robolectric.setupActivity(AlphabetsActivity.class).findViewById(R.id.adicon_block);
		ViewGroup third = (ViewGroup) Robolectric.setupActivity(AlphabetsActivity.class).findViewById(R.id.adicon_block);
		// The first and third starts show a group of three icons, and the second shows an
		// AdIconView in its place.
		assertEquals(3, ((ViewGroup) first.getChildAt(0)).getChildCount());
		assertTrue(second.getChildAt(0) instanceof AdIconView);
		assertEquals(3, ((ViewGroup) third.getChildAt(0)).getChildCount());

		Locale.setDefault(Locale.US);
		ViewGroup abroad = (ViewGroup) Robolectric.setupActivity(AlphabetsActivity.class).findViewById(R.id.adicon_block);
		// Outside Japan the three-icon group is shown.
		assertEquals(3, ((ViewGroup) abroad.getChildAt(0)).getChildCount());
	}
}
