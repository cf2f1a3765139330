/*
 * Shows two leaderboards, each split into four periods, which one HTTP POST fetches. onCreate
 * reads the player's name, best times and id, builds both row lists and starts a worker thread.
 * run posts those values, splits the comma-separated reply, and parseResponse fills the per-mode
 * arrays; the handler then gets 0 on success or -1 on failure. The worker fills the arrays before
 * it sends that message. showRanking redraws both lists for one period, puts an animated frame on
 * the player's row and scrolls to it, and the prev and next buttons cycle through the periods.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import jp.co.evneren.game.alphabets.overall.SaveStorage;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RankView extends Activity implements Runnable {

	/**
	 * Background thread that runs the request; onPause and finishRanking set the reference to
	 * null.
	 */
	Thread worker;

	/**
	 * Number of periods (daily, weekly, monthly, all-time); it sizes every per-mode array and is
	 * the modulus in updateNavLabels.
	 */
	private final int modeCount = 4;
	/**
	 * Top entries stored and shown for each period.
	 */
	private final int rankCount = 50;
	/**
	 * Rows shown around the player's own position below the top list.
	 */
	private final int extraRowCount = 3;

	private String userName = "";
	/**
	 * Best times in milliseconds; 3599999 is used when no preference is stored.
	 */
	private int bestShortTime = 0;
	private int bestAllTime = 0;
	/**
	 * Sent as the mode parameter; the launching intent sets it only when an entry is submitted,
	 * and 1 selects the short-run time.
	 */
	private int mode = 0;
	private String checkCode = "";
	private int userId = 0;
	private String[] responseFields;
	int entryId = 0;
	private AdManager adManager;
	private ProgressDialog progressDialog;

	private Handler handler = new RankViewHandler(this);

	private TextView classLabel;
	private TextView totalRankLabel;
	private TextView totalRankLabel1;
	ScrollView scrollView1;
	ScrollView scrollView0;
	private LinearLayout layout1;
	private LinearLayout layout0;
	private LinearLayout frame1;
	private LinearLayout frame0;

	private int rankCell0Drawable;
	private int rankCell1Drawable;
	private int rankCell2Drawable;
	private int rankCell3Drawable;
	private int rankCell10Drawable;

	private int rankListLayout;
	private Animation frameAnimation;
	private Button prevButton;
	private Button nextButton;

	/**
	 * Period currently shown, 0 to 3, which indexes modeLabels, modeTitles and the per-mode
	 * arrays.
	 */
	int selectedMode = 0;

	private SimpleDateFormat shortTimeFormat;
	private SimpleDateFormat longTimeFormat;

	// Rows: ranked entries, one separator row, then the rows around the player
	private TextView[] rankTexts = new TextView[rankCount + 1 + extraRowCount];
	private TextView[] bestTexts = new TextView[rankCount + 1 + extraRowCount];
	private TextView[] nameTexts = new TextView[rankCount + 1 + extraRowCount];
	private View[] borders = new View[rankCount + 1 + extraRowCount];
	private TextView[] rankTexts2 = new TextView[rankCount + 1 + extraRowCount];
	private TextView[] bestTexts2 = new TextView[rankCount + 1 + extraRowCount];
	private TextView[] nameTexts2 = new TextView[rankCount + 1 + extraRowCount];
	private View[] borders2 = new View[rankCount + 1 + extraRowCount];
	private final int spacerCount = 2;
	/**
	 * Frames holding each row's content; hidden rows are GONE, and the player's highlight frame is
	 * added to one of them.
	 */
	private FrameLayout[] cellFrames = new FrameLayout[rankCount
			+ 1 + extraRowCount];
	private FrameLayout[] cellFrames2 = new FrameLayout[rankCount
			+ 1 + extraRowCount];

	View.OnClickListener ksgListener = new RankViewOpenListener(this);
	View.OnClickListener prevListener = new RankViewPrevListener(this);
	View.OnClickListener nextListener = new RankCycleClickListener(this);
	private String[] modeLabels = { " Daily ", " Weekly ",
			" Monthly ", " All-Time " };

	/**
	 * Unsuffixed arrays feed the first list (layout1, totalRankLabel1), and arrays ending in 2
	 * feed the second (layout0, totalRankLabel); a score of 0 marks an empty slot.
	 */
	private String[] totals = new String[modeCount];
	private int[][] scores = new int[modeCount][rankCount];
	private String[][] names = new String[modeCount][rankCount];
	/**
	 * Player's 1-based position for each period, kept as text; parseResponse turns a non-numeric
	 * value into "0".
	 */
	private String[] playerCounts = new String[modeCount];
	private String[] totalRankTexts = new String[modeCount];
	private int[][] scores2 = new int[modeCount][rankCount];
	private String[][] names2 = new String[modeCount][rankCount];
	private String[] playerCounts2 = new String[modeCount];
	/**
	 * Count of rows around the player that the reply supplied; at most extraRowCount of them are
	 * stored.
	 */
	private int[] extraCounts = new int[modeCount];
	private int[][] extraScores = new int[modeCount][extraRowCount];
	private String[][] extraNames = new String[modeCount][extraRowCount];
	private int[] extraCounts2 = new int[modeCount];
	private int[][] extraScores2 = new int[modeCount][extraRowCount];
	private String[][] extraNames2 = new String[modeCount][extraRowCount];

	private String[] modeTitles = { "[ Daily(24h) ]",
			"[ Weekly ]", "[ Monthly ]", "[ All-Time ]" };
	/**
	 * Player's position in each list for the shown period; 0 makes entryCount - 1 equal -1, so no
	 * row is highlighted.
	 */
	int entryCount = 0;
	int entryCount2 = 0;
	/**
	 * Row height in pixels and a row count taken from the scroll view height, both set in
	 * showRanking before the scroll runnables are posted.
	 */
	int cellHeight = 0;
	int visibleRows = 0;

	/**
	 * Clears the worker reference, then closes the activity.
	 */
	final void finishRanking() {
		worker = null;
		this.finish();
	}

	/**
	 * Redraws both lists for period mod from the arrays parseResponse filled; playerCounts must
	 * hold numeric text, which a successful parse ensures.
	 */
	void showRanking(int mod) {
		
		this.selectedMode = mod;
		classLabel.setText(modeTitles[selectedMode]);
		Resources resources = getResources();
		final Drawable[] medals = { resources.getDrawable(rankCell0Drawable),
				resources.getDrawable(rankCell1Drawable),
				resources.getDrawable(rankCell2Drawable),
				resources.getDrawable(rankCell3Drawable) };
		Drawable rankFourDrawable = resources
				.getDrawable(rankCell10Drawable);
		Drawable rankZeroDrawable = resources.getDrawable(rankCell0Drawable);
		Drawable rankZeroDrawable2 = resources.getDrawable(rankCell0Drawable);
		int lastRank = 0;
		int lastScore = -1;
		int score;
		longTimeFormat = new SimpleDateFormat("m':'ss'.'SSS");
		shortTimeFormat = new SimpleDateFormat("ss'.'SSS");
		// UTC makes a millisecond count format as elapsed time with no zone offset, e.g. 65432
		// becomes 1:05.432.
		longTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Both highlight frames are detached first because a view can have only one parent, and
		// adding them again below would otherwise throw.
		frame1.clearAnimation();
		frame0.clearAnimation();
		if (frame1.getParent() != null)
			((ViewGroup) frame1.getParent()).removeView(frame1);
		if (frame0.getParent() != null)
			((ViewGroup) frame0.getParent()).removeView(frame0);
		entryCount = Integer.parseInt(playerCounts[selectedMode]);
		entryCount2 = Integer.parseInt(playerCounts2[selectedMode]);
		for (int i = 0; i < rankCount; i++) {
			score = scores[selectedMode][i];
			// Equal positive scores share a rank: scores 900, 900, 1200 at indexes 0 to 2 give
			// ranks 1, 1, 3. A score of 0 or less always takes its index plus 1.
			if (score != lastScore || score <= 0)
				lastRank = i + 1;
			lastScore = score;
			rankTexts[i].setText(String.valueOf(lastRank));
			Drawable rankDrawable;
			// Ranks 1 to 3 use their medal drawable, 4 to 10 share one drawable, and ranks above
			// 10 use the plain cell.
			if (lastRank > 10) {
				rankDrawable = rankZeroDrawable;
			} else if (lastRank > 3) {
				rankDrawable = rankFourDrawable;
			} else {
				rankDrawable = medals[lastRank];
			}
			borders[i].setBackgroundDrawable(rankDrawable);

			if (score > 0) {
				bestTexts[i].setText(formatTime(score));
				nameTexts[i].setText(names[selectedMode][i]);
				cellFrames[i].setVisibility(View.VISIBLE);
				// The player's row inside the top list gets the animated frame.
				if (i == entryCount - 1) {
					cellFrames[i].addView(frame1);
					frame1.startAnimation(frameAnimation);
				} else {
					cellFrames[i].removeView(frame1);
				}
			} else {
				bestTexts[i].setText("---");
				nameTexts[i].setText("");
				cellFrames[i].setVisibility(View.GONE);
			}
		}
		final int splitterIndex = rankCount;
		// The separator row at index rankCount shows dots only when the player is more than 53
		// places down, so a gap lies between the top list and the rows around the player.
		if (entryCount > rankCount + extraRowCount) {
			rankTexts[splitterIndex].setText(":");
			bestTexts[splitterIndex].setText("      :");
			nameTexts[splitterIndex].setText("");
			borders[splitterIndex].setBackgroundDrawable(null);
			cellFrames[splitterIndex].setVisibility(View.VISIBLE);
		} else {
			rankTexts2[splitterIndex].setText("");
			bestTexts2[splitterIndex].setText("");
			nameTexts2[splitterIndex].setText("");
			cellFrames[splitterIndex].setVisibility(View.GONE);

		}
		int index = splitterIndex;
		// One less than the first rank in the extra rows: for position 120 with 2 extra rows it is
		// 118, so the rows read 119 and 120, and the second one (i == 1) gets the frame.
		int extraStart = entryCount - extraCounts[selectedMode];
		// Tie tracking restarts only when the extra rows don't follow straight on from the top
		// list.
		if (extraStart > rankCount) {
			lastScore = -1;
			lastRank = extraStart;
		}

		for (int i = 0; i < extraRowCount; i++) {
			index++;
			score = extraScores[selectedMode][i];

			// Extra rows appear only for a player outside the top list who has a real score.
			if (entryCount > rankCount && score > 0 && extraStart >= rankCount) {
				// A tie keeps the earlier rank; extraStart moves on every row, so a new score gets
				// its own place.
				if (score != lastScore || score <= 0) {
					lastRank = extraStart + 1;
					lastScore = score;
				}
				rankTexts[index].setText(String.valueOf(lastRank));
				bestTexts[index].setText(formatTime(score));
				nameTexts[index].setText(extraNames[selectedMode][i]);
				cellFrames[index].setVisibility(View.VISIBLE);
				borders[index]
						.setBackgroundDrawable(rankZeroDrawable2);
				if (i == extraCounts[selectedMode] - 1) {
					cellFrames[index].addView(frame1);
					frame1.startAnimation(frameAnimation);
				}
			} else {
				bestTexts[index].setText("");
				nameTexts[index].setText("");
				cellFrames[index].setVisibility(View.GONE);
			}
			extraStart++;
		}
		totalRankLabel1.setText(totals[selectedMode]);
		int rank2 = 0;
		int lastScore2 = -1;
		int score2;
		// Same ranking pass for the second list, using the arrays ending in 2 and frame0.
		for (int i = 0; i < rankCount; i++) {
			score2 = scores2[selectedMode][i];
			if (score2 != lastScore2 || score2 <= 0)
				rank2 = i + 1;
			lastScore2 = score2;
			rankTexts2[i].setText(String.valueOf(rank2));
			Drawable rankDrawable;
			if (rank2 > 10) {
				rankDrawable = rankZeroDrawable;
			} else if (rank2 > 3) {
				rankDrawable = rankFourDrawable;
			} else {
				rankDrawable = medals[rank2];
			}
			borders2[i].setBackgroundDrawable(rankDrawable);

			if (score2 > 0) {
				bestTexts2[i].setText(formatTime(score2));
				nameTexts2[i].setText(names2[selectedMode][i]);
				cellFrames2[i].setVisibility(View.VISIBLE);
				if (i == entryCount2 - 1) {
					cellFrames2[i].addView(frame0);
					frame0.startAnimation(frameAnimation);
				} else {
					cellFrames2[i].removeView(frame0);
				}
			} else {
				bestTexts2[i].setText("---");
				nameTexts2[i].setText("");
				cellFrames2[i].setVisibility(View.GONE);
			}
		}
		final int splitterIndex2 = rankCount;
		if (entryCount2 > rankCount + extraRowCount) {
			rankTexts2[splitterIndex2].setText(":");
			bestTexts2[splitterIndex2].setText("      :");
			nameTexts2[splitterIndex2].setText(" ");
			borders2[splitterIndex2]
					.setBackgroundDrawable(null);
			cellFrames2[splitterIndex2].setVisibility(View.VISIBLE);
		} else {
			rankTexts2[splitterIndex2].setText("");
			bestTexts2[splitterIndex2].setText("");
			nameTexts2[splitterIndex2].setText("");
			cellFrames2[splitterIndex2].setVisibility(View.GONE);
		}
		int index2 = splitterIndex2;
		// Same start and tie reset as the first list's extra rows.
		int extraStart2 = entryCount2 - extraCounts2[selectedMode];
		if (extraStart2 > rankCount) {
			lastScore2 = -1;
			rank2 = extraStart2;
		}

		for (int i = 0; i < extraRowCount; i++) {
			index2++;
			score2 = extraScores2[selectedMode][i];

			if (entryCount2 > rankCount && score2 > 0 && extraStart2 >= rankCount) {
				if (score2 != lastScore2 || score2 <= 0) {
					rank2 = extraStart2 + 1;
					lastScore2 = score2;
				}
				rankTexts2[index2].setText(String.valueOf(rank2));
				bestTexts2[index2].setText(formatTime(score2));
				nameTexts2[index2].setText(
						extraNames2[selectedMode][i]);
				cellFrames2[index2].setVisibility(View.VISIBLE);
				borders2[index2]
						.setBackgroundDrawable(rankZeroDrawable2);
				if (i == extraCounts2[selectedMode] - 1) {
					cellFrames2[index2].addView(frame0);
					frame0.startAnimation(frameAnimation);
				}
			} else {
				bestTexts2[index2].setText("");
				nameTexts2[index2].setText("");
				cellFrames2[index2].setVisibility(View.GONE);
			}
			extraStart2++;
		}
		totalRankLabel.setText(totalRankTexts[selectedMode]);
		updateNavLabels();

		cellHeight = (int) resources.getDimension(R.dimen.rank_cell_height);

		// Example: a 400px scroll view with 40px rows gives ceil((10 + 1) / 2) + 1 = 7; before
		// layout getHeight is 0, which gives ceil(0.5) + 1 = 2.
		visibleRows = ((int) Math
				.ceil((scrollView1.getHeight() / (double) cellHeight + 1) / 2)) + 1;

		// The scroll to the highlight is posted so it runs after the new rows are laid out; with
		// no highlight the list goes back to the top.
		if (frame1.getParent() != null) {
			scrollView1.post(new RankViewFirstScrollRunnable(this));
		} else {
			scrollView1.scrollTo(0, 0);
		}

		if (frame0.getParent() != null) {
			scrollView0.post(new RankViewSecondScrollRunnable(this));
		} else {
			scrollView0.scrollTo(0, 0);
		}
	}

	/**
	 * Reads, for each period, a total text, a count N, N score/name pairs, an extra count E and E
	 * pairs; then one player position per period; then the same again for the second list. Returns
	 * false on a missing field or a non-numeric count; a bad score becomes 0.
	 */
	private boolean parseResponse(String[] responseFields) {
		int index = 0;
		for (int i = 0; i < modeCount; i++) {
			if (responseFields.length < index + 1 + 1)
				return false;
			totals[i] = responseFields[index++];
			int playerCount = 0;
			try {
				playerCount = Integer.parseInt(responseFields[index++]);
			} catch (NumberFormatException e) {
				return false;
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}
			// Bounds check before the pairs are read; only the first rankCount pairs are stored,
			// but index skips all N, so N = 60 moves it 120 fields.
			if (responseFields.length < index + playerCount * 2)
				return false;
			// Slots past N are reset so no data from an earlier parse is left.
			for (int j = 0; j < rankCount; j++) {
				if (playerCount > j) {
					try {
						scores[i][j] = Integer.parseInt(responseFields[index + j * 2]);
					} catch (NumberFormatException e) {
						scores[i][j] = 0;
					}
					names[i][j] = responseFields[index + j * 2 + 1];
				} else {
					scores[i][j] = 0;
					names[i][j] = "";
				}
			}
			index += playerCount * 2;
			extraCounts[i] = 0;
			try {
				extraCounts[i] = Integer.parseInt(responseFields[index++]);
			} catch (NumberFormatException e) {
				return false;
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}
			if (responseFields.length < index + extraCounts[i] * 2)
				return false;
			for (int j = 0; j < extraRowCount; j++) {
				if (extraCounts[i] > j) {
					try {
						extraScores[i][j] = Integer
								.parseInt(responseFields[index + j * 2]);
					} catch (NumberFormatException e) {
						extraScores[i][j] = 0;
					}
					extraNames[i][j] = responseFields[index + j * 2 + 1];
				} else {
					extraScores[i][j] = 0;
					extraNames[i][j] = "";
				}
			}
			index += extraCounts[i] * 2;
		}
		// Positions are kept as text; a non-numeric one becomes "0", which highlights no row.
		if (responseFields.length < index + modeCount)
			return false;
		for (int i = 0; i < modeCount; i++) {
			try {
				playerCounts[i] = responseFields[index++];
				Integer.parseInt(playerCounts[i]);
			} catch (NumberFormatException e) {
				playerCounts[i] = "0";
			}
		}
		// Second list, in the same layout as the first.
		for (int i = 0; i < modeCount; i++) {
			if (responseFields.length < index + 1 + 1)
				return false;
			totalRankTexts[i] = responseFields[index++];
			int playerCount2 = 0;

			try {
				playerCount2 = Integer.parseInt(responseFields[index++]);
			} catch (NumberFormatException e) {
				return false;
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}

			if (responseFields.length < index + playerCount2 * 2)
				return false;
			for (int j = 0; j < rankCount; j++) {
				if (playerCount2 > j) {
					try {
						scores2[i][j] = Integer.parseInt(responseFields[index + j * 2]);
					} catch (NumberFormatException e) {
						scores2[i][j] = 0;
					}
					names2[i][j] = responseFields[index + j * 2 + 1];
				} else {
					scores2[i][j] = 0;
					names2[i][j] = "";
				}
			}
			index += playerCount2 * 2;
			extraCounts2[i] = 0;
			try {
				extraCounts2[i] = Integer.parseInt(responseFields[index++]);

			} catch (NumberFormatException e) {
				return false;
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}

			if (responseFields.length < index + extraCounts2[i] * 2)
				return false;
			for (int j = 0; j < extraRowCount; j++) {
				if (extraCounts2[i] > j) {
					try {
						extraScores2[i][j] = Integer
								.parseInt(responseFields[index + j * 2]);
					} catch (NumberFormatException e) {
						extraScores2[i][j] = 0;
					}
					extraNames2[i][j] = responseFields[index + j * 2 + 1];
				} else {
					extraScores2[i][j] = 0;
					extraNames2[i][j] = "";
				}
			}
			index += extraCounts2[i] * 2;
		}
		if (responseFields.length < index + modeCount)
			return false;
		for (int i = 0; i < modeCount; i++) {
			try {
				playerCounts2[i] = responseFields[index++];
				Integer.parseInt(playerCounts2[i]);
			} catch (NumberFormatException e) {
				playerCounts2[i] = "0";
			}
		}
		return true;
	}

	/**
	 * A minute or more uses the minutes pattern, and anything shorter uses seconds only: 5432
	 * gives 05.432.
	 */
	private String formatTime(int millis) {
		if (millis >= 60000) {
			return longTimeFormat.format(millis);
		} else {
			return shortTimeFormat.format(millis);
		}
	}

	/**
	 * Closes the spinner if it is showing; an IllegalArgumentException from dismiss is ignored, so
	 * the caller carries on.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Plays the dialog sound and shows an alert that can't be cancelled, so its OK button is the
	 * only way out.
	 */
	final void showConnectError() {
		SoundManager.play(this, SoundManager.soundDialog);
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.label_connect_error)
				.setPositiveButton(R.string.alert_ok_text,
						new RankDialogClickListener(this)).setCancelable(false)
				.show();
	}

	final void returnToTitle() {
		Alphabets.returnToTitle(this);
	}

	/**
	 * Builds rankCount + 1 + extraRowCount rows in each list (top entries, separator, rows around
	 * the player), inflated with no parent and appended in order, so each array index equals its
	 * row position. Must run before showRanking, which uses these arrays and frames.
	 */
	private void initViews() {
			
		classLabel = (TextView) findViewById(R.id.txt_class);
		classLabel.setText(modeTitles[selectedMode]);
		scrollView1 = (ScrollView) findViewById(R.id.rank_scroll_1);
		scrollView0 = (ScrollView) findViewById(R.id.rank_scroll_0);
		layout1 = (LinearLayout) findViewById(R.id.scrl_layout_1);
		layout0 = (LinearLayout) findViewById(R.id.scrl_layout_0);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			rankListLayout = R.layout.rank_list_layout;
			rankCell0Drawable = R.drawable.rank_cell_0;
			rankCell1Drawable = R.drawable.rank_cell_1;
			rankCell2Drawable = R.drawable.rank_cell_2;
			rankCell3Drawable = R.drawable.rank_cell_3;
			rankCell10Drawable = R.drawable.rank_cell_10;

			for (int i = 0; i < rankCount + 1 + extraRowCount; i++) {
				LinearLayout cell = (LinearLayout) inflater.inflate(
						rankListLayout, null);
				cellFrames[i] = (FrameLayout) cell
						.findViewById(R.id.txt_layout);
				rankTexts[i] = (TextView) cell.findViewById(R.id.txt_rank);
				bestTexts[i] = (TextView) cell.findViewById(R.id.txt_best);
				nameTexts[i] = (TextView) cell.findViewById(R.id.txt_uname);
				borders[i] = cell.findViewById(R.id.rank_border);
				rankTexts[i].setText(String.valueOf(i + 1));
				bestTexts[i].setText("---");
				nameTexts[i].setText("");
				layout1.addView(cell);
				LinearLayout cell1 = (LinearLayout) inflater.inflate(
						rankListLayout, null);
				cellFrames2[i] = (FrameLayout) cell1
						.findViewById(R.id.txt_layout);
				rankTexts2[i] = (TextView) cell1.findViewById(R.id.txt_rank);
				bestTexts2[i] = (TextView) cell1.findViewById(R.id.txt_best);
				nameTexts2[i] = (TextView) cell1.findViewById(R.id.txt_uname);
				borders2[i] = cell1
						.findViewById(R.id.rank_border);
				rankTexts2[i].setText(String.valueOf(i + 1));
				bestTexts2[i].setText("---");
				nameTexts2[i].setText("");
				layout0.addView(cell1);
			}

			totalRankLabel1 = (TextView) findViewById(R.id.txt_total_rank_1);
			totalRankLabel = (TextView) findViewById(R.id.txt_total_rank);
			frame1 = (LinearLayout) inflater.inflate(R.layout.rank_list_frame,
					null);
			frame0 = (LinearLayout) inflater.inflate(R.layout.rank_list_frame,
					null);
			frameAnimation = AnimationUtils.loadAnimation(this, R.anim.rank_frame);
			prevButton = (Button) findViewById(R.id.btn_prev);
			nextButton = (Button) findViewById(R.id.btn_next);
			updateNavLabels();
			prevButton.setOnClickListener(prevListener);
			nextButton.setOnClickListener(nextListener);
			findViewById(R.id.btn_ksg).setOnClickListener(ksgListener);

	
	}

	private void updateNavLabels() {
		
		// Adding modeCount keeps the left operand non-negative: for mode 0 the prev label is
		// All-Time and the next label is Weekly.
		prevButton.setText(modeLabels[(selectedMode + modeCount - 1) % modeCount]);
		nextButton.setText(modeLabels[(selectedMode + 1) % modeCount]);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank);
		
		userName = AppSettings.loadUsername(this, true);
		bestShortTime = AppSettings.getIntPref(this, "best_time_short", 
				3599999);
		bestAllTime = AppSettings.getIntPref(this, "best_time_all",
				3599999);
		checkCode = "";
		// A negative id from storage falls back to a second id source.
		userId = SaveStorage.loadOrCreateId(this);
		if (userId < 0)
			userId = AppSettings.getOrCreateLid(this);
		
		// A nonzero entry extra means a new result is being sent: its time replaces the stored
		// best for its mode, and a check code is read from preferences.
		entryId = this.getIntent().getIntExtra("extra_entry", 0);
		if (entryId != 0) {
			mode = this.getIntent().getIntExtra("extra_mode", 0);
			if (mode == 1) {
				bestShortTime = this.getIntent().getIntExtra("extra_time", 0);
			} else {
				bestAllTime = this.getIntent().getIntExtra("extra_time", 0);
			}
			checkCode = AppSettings.getStringPref(this,
					"ttrial_rnd",
					"0235");
		}
		
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initViews();
		adManager = new AdManager(this);
		// This spinner can't be cancelled and stays up until the handler acts on the worker's
		// message.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Connecting...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setOnCancelListener(new RankViewCancelListener(this));
		// Started last, so every view and the dialog exist before any result message arrives.
		worker = new Thread(this);
		worker.start();
	}

	@Override
	protected void onDestroy() {
		adManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		worker = null;
		adManager.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		adManager.resume();
		super.onResume();
	}
	@Override
	protected void onStop() {
		adManager.onStop();
		super.onStop();
	}
	
	/**
	 * Runs on the worker thread and touches no views; it sends the handler 0 for a parsed reply
	 * and -1 for any exception, a non-200 status or malformed data.
	 */
	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		// A random number from 0 to 9999 is appended, so each request URL differs.
		HttpPost request = new HttpPost("http://www.ranking.example/game/alphabets/db_view4.php"
				+ "?" + ((int) (Math.random() * 10000)));
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("uname", userName));
		params.add(new BasicNameValuePair("best_1", String.valueOf(bestShortTime)));
		params.add(new BasicNameValuePair("best", String.valueOf(bestAllTime)));
		params.add(new BasicNameValuePair("mode", String.valueOf(mode)));
		params.add(new BasicNameValuePair("chck", checkCode));
		params.add(new BasicNameValuePair("u_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("entry", String.valueOf(entryId)));
		try {
			request.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(request);
			ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
			// The whole body is read before the status is checked.
			response.getEntity().writeTo(responseStream);
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseText = responseStream.toString();
				responseFields = responseText.split(",");
				// A reply whose first field is not an integer throws NumberFormatException here,
				// which the catch below handles.
				Integer.parseInt(responseFields[0]);
				if (parseResponse(responseFields)) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(-1);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
		} catch (UnsupportedEncodingException e) {
			handler.sendEmptyMessage(-1);
		} catch (NumberFormatException e) {
			handler.sendEmptyMessage(-1);
		} catch (IOException e) {
			handler.sendEmptyMessage(-1);
		} catch (OutOfMemoryError e) {
			handler.sendEmptyMessage(-1);
		} finally {
			// Shuts down the client's connections whatever the outcome.
			client.getConnectionManager().shutdown();
		}
	}

}
