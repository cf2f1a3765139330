/*
 * Runs one timed play of tapping 26 tiles in their order, keeping the records that the result and
 * ranking screens read. A stage builds a board of tiles and shows a message panel; while it shows,
 * taps are ignored and the clock stands still. A timer and a loop thread, started on resume and
 * stopped with clearGame, drive the effect and the clock through the shared volatile flags. Each
 * correct tap hides its tile; the 26th ends the stage, either starting the next one or summing the
 * stage times into clearTime. That total is then stored in the sorted record list and shown in a
 * PersonalRankView.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * メインゲーム用のアクティビティ
 * 
 * Tiles are tapped in order as fast as possible. Short play (playMode 1) is one stage of the chosen
 * characters; full play (playMode 0) is three stages, capital letters, small letters and numbers.
 */
public class Alphabets extends Activity implements View.OnTouchListener {
	/** 文字種別 0:A-Z 1:a-z 2:1-26 */
	private static String[][] charSets;
	/**
	 * Indexed by charType in the same order as charSets, so the panel's "Tap ..." line names the
	 * set on the board.
	 */
	private static String[] charNames = { "A to Z", "a to z", "1 to 26" };
	private static final int tileCount = 26;
	private static final int columnCount = 6;
	/**
	 * addRecord keeps at most this many rows per play mode and drops the slowest beyond it.
	 */
	private static final int recordLimit = 50;
	private static final int noTime = 3599999;
	/** The game screen still open, finished by returnToTitle. */
	private static Alphabets current;

	/**
	 * Read from the "extra_mode" extra in onCreate: 1 is short play, anything else is full play.
	 */
	int playMode = 0;
	int stage = 1;
	/**
	 * Set to 1 for short play or 3 for full play in onCreate; finishStage compares stage with it
	 * to decide whether another stage follows.
	 */
	private int stageCount = 1;
	/**
	 * Wall-clock start of each stage, indexed by stage - 1; updateViews measures the running stage
	 * from it.
	 */
	long[] stageStartTimes = new long[3];
	/**
	 * Finished length in ms of each stage, indexed by stage - 1; updateViews adds the earlier ones
	 * and finishStage sums them all into clearTime.
	 */
	private long[] stageTimes = new long[3];
	/**
	 * The moment the clock froze; updateViews uses it in place of the current time while the
	 * message panel shows.
	 */
	long pausedAt = 0;
	int clearTime = 0;
	private boolean finished = false;

	/**
	 * Read by the timer task and the loop thread and cleared from the UI thread, hence volatile;
	 * advanceFrame also stops waiting once it turns false.
	 */
	volatile boolean running = false;
	/**
	 * advanceFrame sets this to true and spins until something clears it, so each frame waits for
	 * one timer tick.
	 */
	volatile boolean tickPending = false;
	volatile int tickCount = 0;
	private Timer timer;
	private Thread loopThread;
	Handler frameHandler = new AlphabetsHandler(this);

	View messagePanel, panelView, shadeView;
	TextView messageText1, messageText2, messageText3;
	Animation panelCloseAnimation, shadeCloseAnimation;
	boolean messageShowing = false;

	private TextView timeText;
	private EffectView effectView;
	private LinearLayout board;
	private TextView[] tiles = new TextView[tileCount];
	/** Order index of the symbol on each tile. */
	private int[] tileOrder = new int[tileCount];
	private int nextIndex = 0;
	private int charType = 0;
	/**
	 * Whole seconds last shown, so the counting sound plays once for each second and not on every
	 * frame.
	 */
	private long lastSecond = 0;

	/**
	 * Builds the character sets that every game uses.
	 */
	public static void initialize(Context context) {
		// The sets are static and are built only once; games started later reuse them.
		if (charSets == null) {
			charSets = new String[3][tileCount];
			for (int i = 0; i < tileCount; i++) {
				charSets[0][i] = String.valueOf((char) ('A' + i));
				charSets[1][i] = String.valueOf((char) ('a' + i));
				charSets[2][i] = String.valueOf(i + 1);
			}
		}
	}

	/**
	 * Records of a play mode (0 full, 1 short) as {time ms, date ms}, fastest first.
	 */
	public static ArrayList<long[]> loadRecords(Context context, int type) {
		// Rows are stored as "time:date" pairs joined by commas, for example
		// "7000:1690000000000,8000:1690000000000".
		ArrayList<long[]> list = new ArrayList<long[]>();
		String stored = AppSettings.getStringPref(context, "records_" + type, "");
		// An empty stored string splits into one empty row, which has no ':' and is skipped, so no
		// records gives an empty list.
		for (String row : stored.split(",")) {
			String[] fields = row.split(":");
			// Rows without exactly two fields are skipped; a field that is not a number makes
			// Long.parseLong throw NumberFormatException.
			if (fields.length == 2) {
				list.add(new long[] { Long.parseLong(fields[0]), Long.parseLong(fields[1]) });
			}
		}
		return list;
	}

	/**
	 * Inserts the time into the sorted list and writes the list back in the same "time:date"
	 * format that loadRecords reads.
	 */
	static void addRecord(Context context, int type, int time) {
		ArrayList<long[]> list = loadRecords(context, type);
		int pos = 0;
		// Moves past every row that is equal or faster, so a tie lands after the older rows. For
		// example, with 7000 and 9000 stored, 8000 stops at pos 1.
		while (pos < list.size() && list.get(pos)[0] <= time) {
			pos++;
		}
		list.add(pos, new long[] { time, System.currentTimeMillis() });
		StringBuilder sb = new StringBuilder();
		// Writes only the first recordLimit rows, so the slowest row falls off once the list holds
		// more than 50.
		for (int i = 0; i < list.size() && i < recordLimit; i++) {
			sb.append(i == 0 ? "" : ",").append(list.get(i)[0]).append(':').append(list.get(i)[1]);
		}
		AppSettings.putStringPref(context, "records_" + type, sb.toString());
	}

	/**
	 * Row of the given time in the records, -1 when no row has it.
	 */
	public static int findRankIndex(ArrayList<long[]> list, int time) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[0] == time) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first row is the fastest because addRecord keeps the list sorted, so it is the best
	 * time; an empty list gives defaultValue.
	 */
	public static int loadBestScore(Context context, int mode, int defaultValue) {
		ArrayList<long[]> list = loadRecords(context, mode);
		return list.isEmpty() ? defaultValue : (int) list.get(0)[0];
	}

	/**
	 * Opens the online ranking with this run as an entry.
	 */
	public static void submitResult(Alphabets alphabets, int mode, int time) {
		Intent intent;
		// Extra-large screens get the RankView_l layout of the ranking; every other screen gets
		// RankView.
		if (AlphabetsActivity.isXlargeScreen(alphabets)) {
			intent = new Intent(alphabets, RankView_l.class);
		} else {
			intent = new Intent(alphabets, RankView.class);
		}
		// The ranking reads extra_entry 1 together with the mode and time as this run to enter.
		intent.putExtra("extra_entry", 1);
		intent.putExtra("extra_mode", mode);
		intent.putExtra("extra_time", time);
		alphabets.startActivity(intent);
	}

	public static void retry(Alphabets alphabets) {
		// Starts a new game of the same class and play mode; the caller finishes this one.
		Intent intent = new Intent(alphabets, alphabets.getClass());
		intent.putExtra("extra_mode", alphabets.playMode);
		alphabets.startActivity(intent);
	}

	/**
	 * Closes a game screen still open under the ranking, so that Back leads to the title.
	 */
	public static void returnToTitle(Activity activity) {
		// Stops the loop before finishing, so no tick or frame runs on a closing screen.
		if (current != null) {
			current.clearGame();
			current.endGame();
		}
	}

	/**
	 * Stops the loop and waits for its thread, so that a resumed game runs only one.
	 */
	final void clearGame() {
		// Turned off first so that advanceFrame's wait and the loop end and the join below can
		// return.
		running = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Both references are set to null, so a second call, from onPause and then from onDestroy,
		// does nothing more.
		if (loopThread != null) {
			try {
				loopThread.join();
			} catch (InterruptedException e) {
			}
			loopThread = null;
		}
	}

	final void endGame() {
		finish();
	}

	/**
	 * Keeps this run as the mode's entered best when it is better, with a fresh check code.
	 */
	final void saveResult() {
		String key = (playMode == 1) ? "best_time_short" : "best_time_all";
		// noTime is the default when nothing is stored, so the first run of a mode is always kept;
		// after that only a lower time replaces it.
		if (clearTime < AppSettings.getIntPref(this, key, noTime)) {
			AppSettings.putIntPref(this, key, clearTime);
		}
		// A number from 0 to 9999 padded to four digits, for example 42 becomes "0042"; it is
		// rewritten on every call, whether or not the best changed.
		AppSettings.putStringPref(this, "ttrial_rnd", String.format("%04d", (int) (Math.random() * 10000)));
	}

	/**
	 * Waits for the next timer tick, then steps the effect.
	 */
	final void advanceFrame() {
		// The flag is set before the wait, so a tick that lands after this line ends the wait.
		tickPending = true;
		// Sleeps in 5 ms steps; the timer's 33 ms period makes this about one frame per tick.
		while (tickPending && running) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		effectView.tick(tickCount);
	}

	/**
	 * Shows total play time as the finished stages' times plus the running stage's time, and plays
	 * a counting sound on each new second. Once finished is set, finishStage has already written
	 * the final time, so nothing is overwritten.
	 */
	final void updateViews() {
		if (finished) {
			return;
		}
		// While the panel shows, the clock reads from pausedAt, so the shown time does not move.
		long now = messageShowing ? pausedAt : System.currentTimeMillis();
		// For example, in stage 2 with stage 1 at 30000 ms and stage 2 started 5000 ms ago, total
		// is 5000 + 30000 = 35000.
		long total = now - stageStartTimes[stage - 1];
		for (int i = 0; i < stage - 1; i++) {
			total += stageTimes[i];
		}
		timeText.setText(PersonalRankView.appendMinutes(total));
		// Counting sounds are muted while paused, and the sound plays only when total / 1000
		// changes, for example from 34999 to 35000.
		if (!messageShowing && total / 1000 != lastSecond) {
			lastSecond = total / 1000;
			SoundManager.play(this, SoundManager.soundTmCount);
		}
	}

	private void startLoop() {
		running = true;
		timer = new Timer();
		// Ticks start at once and repeat every 33 ms on the Timer's own thread.
		timer.schedule(new AlphabetsTickTask(this), 0, 33);
		loopThread = new Thread(new AlphabetsLoopRunnable(this));
		loopThread.start();
	}

	/**
	 * Lays out the stage's tiles, shuffled or in order by the layouttype setting.
	 */
	private void buildBoard() {
		// Short play takes the set from the char_type setting; full play uses stage - 1, so stages
		// 1, 2 and 3 show A-Z, a-z and 1-26.
		charType = (playMode == 1) ? Integer.parseInt(AppSettings.getCharType(this)) : stage - 1;
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < tileCount; i++) {
			order.add(i);
		}
		// A layouttype of "0" shuffles the tiles; any other value leaves them in order from the
		// first slot.
		if (AppSettings.getLayoutType(this).equals("0")) {
			Collections.shuffle(order);
		}
		board.removeAllViews();
		LinearLayout row = null;
		// The slot count is rounded up to whole rows: (26 + 5) / 6 * 6 = 30, so the last row gets
		// 4 filler slots and its tiles keep the same width as the rest.
		for (int slot = 0; slot < (tileCount + columnCount - 1) / columnCount * columnCount; slot++) {
			if (slot % columnCount == 0) {
				row = new LinearLayout(this);
				board.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
			TextView tile = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(3, 3, 3, 3);
			tile.setGravity(android.view.Gravity.CENTER);
			tile.setTextSize(24);
			tile.setTextColor(0xffffffff);
			tile.setBackgroundColor(0xff336699);
			row.addView(tile, lp);
			// tileOrder[slot] is the position of this slot's symbol in the order, and tap compares
			// it with nextIndex.
			if (slot < tileCount) {
				tiles[slot] = tile;
				tileOrder[slot] = order.get(slot);
				tile.setText(charSets[charType][tileOrder[slot]]);
			} else {
				// Filler slots are hidden and are not put in tiles, so tap never tests them.
				tile.setVisibility(View.INVISIBLE);
			}
		}
		// Each stage starts again from the first symbol of its set.
		nextIndex = 0;
	}

	/**
	 * Opens the message panel; the stage's time stands still while it shows.
	 */
	private void showMessage(String text1, String text3) {
		messageShowing = true;
		messageText1.setText(text1);
		// Uses charType, so buildBoard must run before this, as startStage does.
		messageText2.setText("Tap " + charNames[charType]);
		messageText3.setText(text3);
		panelView.clearAnimation();
		shadeView.clearAnimation();
		// Only the panel fades in here; the close animations loaded in onCreate belong to the
		// click listener set below.
		panelView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_fade_in));
		messagePanel.setClickable(true);
		// A click on the panel goes to AlphabetsMessageClickListener; messageShowing stays true
		// until that listener changes it.
		messagePanel.setOnClickListener(new AlphabetsMessageClickListener(this));
	}

	private void startStage() {
		buildBoard();
		// The stage clock starts now, but the panel shows first, so the wait before the first tap
		// is held by pausedAt below.
		stageStartTimes[stage - 1] = System.currentTimeMillis();
		// Setting pausedAt to the start makes updateViews read 0 ms for this stage while the start
		// panel shows.
		pausedAt = stageStartTimes[stage - 1];
		showMessage((playMode == 1) ? "Short play" : "Stage " + stage + " / " + stageCount, "Tap to start");
		SoundManager.play(this, SoundManager.soundModeDisp);
	}

	private void finishStage() {
		// Recorded before anything else, so the next stage's startStage does not shift this
		// stage's length.
		stageTimes[stage - 1] = System.currentTimeMillis() - stageStartTimes[stage - 1];
		SoundManager.play(this, SoundManager.soundGood);
		// Before the last stage, finishing moves to the next stage with a new board and panel and
		// returns.
		if (stage < stageCount) {
			stage++;
			startStage();
			return;
		}
		// Set before clearGame, so updateViews and onTouch stop and onResume will not start the
		// loop again.
		finished = true;
		// Stops the timer and waits for the loop thread, so no frame runs over the result panel.
		clearGame();
		clearTime = 0;
		for (int i = 0; i < stageCount; i++) {
			clearTime += stageTimes[i];
		}
		timeText.setText(PersonalRankView.appendMinutes(clearTime));
		// The record list is written before the result panel opens, so the panel can find this
		// time in it.
		addRecord(this, playMode, clearTime);
		new PersonalRankView(this, R.string.label_result, clearTime, playMode,
				R.string.label_entry, true, new AlphabetsGameListener(this)).attach(
				(ViewGroup) findViewById(R.id.game_root), true, false);
	}

	private void tap(float x, float y) {
		for (int slot = 0; slot < tileCount; slot++) {
			View tile = tiles[slot];
			View row = (View) tile.getParent();
			// Tiles sit inside row layouts, so adding the row's position to the tile's gives the
			// position within the board, the space the touch coordinates use.
			float left = row.getLeft() + tile.getLeft();
			float top = row.getTop() + tile.getTop();
			// Hidden tiles are skipped, so a tap on the space of a cleared tile does nothing.
			if (tile.getVisibility() == View.VISIBLE && x >= left && x < left + tile.getWidth()
					&& y >= top && y < top + tile.getHeight()) {
				// Only the tile whose order equals nextIndex counts: at the start, only the tile
				// showing the first symbol clears.
				if (tileOrder[slot] == nextIndex) {
					tile.setVisibility(View.INVISIBLE);
					nextIndex++;
					if (nextIndex == tileCount) {
						finishStage();
					}
				} else {
					SoundManager.play(this, SoundManager.soundMistake);
					effectView.startEffect();
				}
				// One touch point hits at most one tile, so the search stops at the first hit.
				return;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// Only a new finger counts; moves and lifts are ignored, and nothing counts while the
		// panel shows or after the game ends.
		if (!messageShowing && !finished
				&& (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
			// Each touch point in the event is tested in index order, so two fingers on A and B
			// clear both when A has index 0.
			for (int i = 0; i < MotionEventCompat.getPointerCount(event); i++) {
				tap(MotionEventCompat.getX(event, i), MotionEventCompat.getY(event, i));
			}
		}
		// Returns true on every event so that the board keeps receiving the touches.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The character sets must exist before startStage calls buildBoard.
		initialize(this);
		// Kept so that returnToTitle can close this screen from the ranking; onDestroy clears it
		// only if no newer game has taken it.
		current = this;
		playMode = getIntent().getIntExtra("extra_mode", 0);
		// Any mode other than 1 is played as three stages.
		stageCount = (playMode == 1) ? 1 : 3;
		timeText = (TextView) findViewById(R.id.time_text);
		effectView = (EffectView) findViewById(R.id.effect_view);
		board = (LinearLayout) findViewById(R.id.board);
		board.setOnTouchListener(this);
		messagePanel = findViewById(R.id.message_panel);
		panelView = findViewById(R.id.panel_view);
		shadeView = findViewById(R.id.shade_view);
		messageText1 = (TextView) findViewById(R.id.message_text1);
		messageText2 = (TextView) findViewById(R.id.message_text2);
		messageText3 = (TextView) findViewById(R.id.message_text3);
		panelCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_close);
		shadeCloseAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_close);
		// The loop is not started here; onResume, which follows onCreate, starts it.
		startStage();
	}

	@Override
	public void onBackPressed() {
		SoundManager.play(this, SoundManager.soundDialog);
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Quit this game?")
				.setPositiveButton("Quit", new AlphabetsDialogListener(this))
				.setNegativeButton("Continue", new AlphabetsDialogSoundListener(this))
				.show();
	}

	/**
	 * Leaving mid-stage opens the panel as a pause, so the time away does not count.
	 */
	@Override
	public void onPause() {
		// Only during a stage: if the panel already shows or the game is over, nothing more needs
		// to be frozen.
		if (!messageShowing && !finished) {
			pausedAt = System.currentTimeMillis();
			showMessage("Pause", "Tap to continue");
			SoundManager.play(this, SoundManager.soundMsgClose);
		}
		// The loop stops on every pause, so its thread never outlives the visible screen.
		clearGame();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		SoundManager.loadVolume(this);
		// A finished game has no clock left to run, so the loop is not restarted.
		if (!finished) {
			startLoop();
		}
	}

	@Override
	protected void onDestroy() {
		clearGame();
		// A newer game may already be in current; only this screen's own entry is cleared.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
