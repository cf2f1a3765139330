/*
 * Robolectric tests that drive the Alphabets game through the same touch path a player uses. start
 * opens a game with a play mode and runs the main looper; tap sends a down event at a tile's
 * centre to the board, whose touch listener is the game; playStage closes the panel and taps a
 * whole stage in order. The tests check stage flow, the record list and best times, pausing,
 * multi-touch, the result panel's buttons and the quit dialog.
 */
package jp.co.evneren.game.alphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private ActivityController<Alphabets> start(int mode) {
		Intent intent = new Intent(context, Alphabets.class).putExtra("extra_mode", mode);
		// setup runs create, start and resume, so the game's loop is running when this returns.
		ActivityController<Alphabets> controller = Robolectric.buildActivity(Alphabets.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The tile showing the symbol, or null when it is cleared. */
	static View tile(Alphabets game, String symbol) {
		// Cleared tiles are hidden rather than removed, so only visible tiles are matched.
		ViewGroup board = (ViewGroup) game.findViewById(R.id.board);
		for (int r = 0; r < board.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) board.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView t = (TextView) row.getChildAt(c);
				if (t.getVisibility() == View.VISIBLE && t.getText().toString().equals(symbol)) {
					return t;
				}
			}
		}
		return null;
	}

	static void tap(Alphabets game, String symbol) {
		View t = tile(game, symbol);
		View row = (View) t.getParent();
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				row.getLeft() + t.getLeft() + t.getWidth() / 2f, row.getTop() + t.getTop() + t.getHeight() / 2f, 0);
		game.findViewById(R.id.board).dispatchTouchEvent(down);
	}

	/** Closes the message panel, then taps the stage's 26 symbols in order. */
	static void playStage(Alphabets game, int charType) {
		shadowOf(Looper.getMainLooper()).idle();
		// A click on the panel closes it, as a player's tap would, so the taps below count.
		game.messagePanel.performClick();
		for (int i = 0; i < 26; i++) {
			// charType 0, 1 and 2 give A-Z, a-z and 1-26, the sets built in Alphabets.initialize.
			tap(game, charType == 0 ? String.valueOf((char) ('A' + i))
					: charType == 1 ? String.valueOf((char) ('a' + i)) : String.valueOf(i + 1));
		}
	}

	@Test
	public void shortPlayEndsInResultPanelAndRecord() {
		Alphabets game = start(1).get();
		assertTrue(game.messageShowing);
		playStage(game, 0);

		// The result panel is attached to the game's own screen.
		assertTrue(PersonalRankView.current.isShown());
		assertEquals(game, PersonalRankView.current.getContext());
		ArrayList<long[]> records = Alphabets.loadRecords(context, 1);
		int row = Alphabets.findRankIndex(records, game.clearTime);
		assertTrue(row >= 0);
		assertEquals(game.clearTime, Alphabets.loadBestScore(context, 1, 0));
		TextView time = (TextView) PersonalRankView.current.findViewById(R.id.time);
		// The result shows seconds and milliseconds; for example, a clearTime of 12345 reads
		// "12.345".
		assertEquals(String.format("%02d.%03d", game.clearTime / 1000, game.clearTime % 1000), time.getText().toString());
	}

	@Test
	public void fullPlayIsThreeStagesOfEachCharacterSet() {
		Alphabets game = start(0).get();
		playStage(game, 0);
		assertEquals(2, game.stage);
		assertTrue(game.messageShowing);
		playStage(game, 1);
		playStage(game, 2);
		assertTrue(PersonalRankView.current.isShown());
		// Row 0 expects this run to be the fastest full-play record stored.
		assertEquals(0, Alphabets.findRankIndex(Alphabets.loadRecords(context, 0), game.clearTime));
	}

	@Test
	public void settingsPickTheCharactersAndTheirOrder() {
		// char_type "2" picks 1 to 26, and layouttype "1" leaves the board unshuffled.
		AppSettings.putStringPref(context, "char_type", "2");
		AppSettings.putStringPref(context, "layouttype", "1");
		Alphabets game = start(1).get();
		assertEquals("Tap 1 to 26", game.messageText2.getText().toString());
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) game.findViewById(R.id.board)).getChildAt(0);
		// Unshuffled, the first row starts with 1 and 2.
		assertEquals("1", ((TextView) firstRow.getChildAt(0)).getText().toString());
		assertEquals("2", ((TextView) firstRow.getChildAt(1)).getText().toString());
		playStage(game, 2);
		assertTrue(PersonalRankView.current.isShown());
	}

	@Test
	public void wrongTapDoesNotAdvance() {
		Alphabets game = start(1).get();
		game.messagePanel.performClick();
		// B is not next, so it stays on the board and A is still needed.
		tap(game, "B");
		assertTrue(tile(game, "A") != null && tile(game, "B") != null);
		tap(game, "A");
		assertTrue(tile(game, "A") == null);
		tap(game, "B");
		assertTrue(tile(game, "B") == null);
	}

	@Test
	public void theEffectStartsFromTheColourSet() throws Exception {
		EffectView effect = (EffectView) start(1).get().findViewById(R.id.effect_view);
		effect.set_disp_col(0xff0000ff);
		// Robolectric makes no surface; a device calls this when it has one.
		effect.surfaceCreated(effect.getHolder());
		assertEquals(0xff0000ff, LauncherTest.field(effect, EffectView.class, "startColor"));
	}

	@Test
	public void everyPointerOfAMultiTouchCounts() {
		Alphabets game = start(1).get();
		game.messagePanel.performClick();
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		String[] symbols = { "A", "B" };
		for (int i = 0; i < 2; i++) {
			View t = tile(game, symbols[i]);
			View row = (View) t.getParent();
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = row.getLeft() + t.getLeft() + t.getWidth() / 2f;
			at[i].y = row.getTop() + t.getTop() + t.getHeight() / 2f;
		}
		long now = SystemClock.uptimeMillis();
		game.findViewById(R.id.board).dispatchTouchEvent(MotionEvent.obtain(now, now,
				MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Pointer 0 clears A, which makes B the next symbol, so pointer 1 then clears B in the
		// same event.
		assertTrue(tile(game, "A") == null && tile(game, "B") == null);
	}

	@Test
	public void tapsAreIgnoredWhileThePanelShows() {
		Alphabets game = start(1).get();
		// The start panel still shows, so this tap is ignored.
		tap(game, "A");
		assertTrue(tile(game, "A") != null);
	}

	@Test
	public void timeAwayDoesNotCount() throws Exception {
		ActivityController<Alphabets> controller = start(1);
		Alphabets game = controller.get();
		game.messagePanel.performClick();
		// Pausing mid-stage reopens the panel and freezes the clock.
		controller.pause();
		assertTrue(game.messageShowing);
		Thread.sleep(800);
		controller.resume();
		playStage(game, 0);
		// The 800 ms spent paused are not part of clearTime.
		assertTrue(game.clearTime < 800);
	}

	@Test
	public void recordsSortFastestFirst() {
		Alphabets.addRecord(context, 0, 9000);
		Alphabets.addRecord(context, 0, 7000);
		Alphabets.addRecord(context, 0, 8000);
		ArrayList<long[]> records = Alphabets.loadRecords(context, 0);
		// The three times are stored in the order 7000, 8000, 9000, whatever order they were added
		// in.
		assertEquals(7000, records.get(0)[0]);
		assertEquals(9000, records.get(2)[0]);
		assertEquals(1, Alphabets.findRankIndex(records, 8000));
		assertEquals(-1, Alphabets.findRankIndex(records, 0));
		assertEquals(0, Alphabets.loadRecords(context, 1).size());
		// No short-play records exist, so the given default comes back.
		assertEquals(-5, Alphabets.loadBestScore(context, 1, -5));
	}

	@Test
	public void enteredBestOnlyImproves() {
		Alphabets game = start(1).get();
		game.clearTime = 5000;
		game.saveResult();
		String code = AppSettings.getStringPref(context, "ttrial_rnd", "");
		// The code is always four digits.
		assertTrue(code.matches("[0-9]{4}"));
		game.clearTime = 7000;
		game.saveResult();
		// 7000 is slower than the stored 5000, so it is not kept.
		assertEquals(5000, AppSettings.getIntPref(context, "best_time_short", 0));
		// A short-play run never writes the full-play best.
		assertEquals(3599999, AppSettings.getIntPref(context, "best_time_all", 3599999));
	}

	@Test
	public void resultButtonsEnterOrRetry() {
		Alphabets game = start(1).get();
		playStage(game, 0);
		PersonalRankView.current.findViewById(R.id._btn2_0).performClick();
		Intent entry = shadowOf(game).getNextStartedActivity();
		// The default test screen is not extra-large, so the ranking opens as RankView.
		assertEquals(RankView.class.getName(), entry.getComponent().getClassName());
		assertEquals(1, entry.getIntExtra("extra_entry", 0));
		assertEquals(1, entry.getIntExtra("extra_mode", 0));
		assertEquals(game.clearTime, entry.getIntExtra("extra_time", 0));
		// Entering the run stores it as the short-play best first.
		assertEquals(game.clearTime, AppSettings.getIntPref(context, "best_time_short", 0));
		assertTrue(game.isFinishing());

		Alphabets again = start(1).get();
		playStage(again, 0);
		PersonalRankView.current.findViewById(R.id._btn2_1).performClick();
		Intent retry = shadowOf(again).getNextStartedActivity();
		assertEquals(Alphabets.class.getName(), retry.getComponent().getClassName());
		assertEquals(1, retry.getIntExtra("extra_mode", 0));
		assertTrue(again.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		Alphabets game = start(0).get();
		game.messagePanel.performClick();
		game.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button continues the game, which keeps its loop running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(game.isFinishing());
		assertTrue(game.running);
		game.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertFalse(game.running);
	}
}
