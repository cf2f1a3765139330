/*
 * Shows an overall ranking screen. onCreate loads the saved user id, name and two best scores,
 * shows a spinner and starts a worker thread whose run() posts them as a form to a ranking server.
 * The comma-separated reply is unpacked by parseResponse into the game list, the top rows, the
 * rows around the user and per-game best times. The outcome goes to resultHandler as message 0 for
 * success or -1 for any failure. initViews must run after a successful parse, since rankCount
 * sizes its rows, and showRanking after initViews, since it fills those rows. onResume starts a 33
 * ms timer and a refresh thread, onPause cancels the timer, and touch drags feed the fling state
 * that continueFling decays.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import jp.co.evneren.game.alphabets.overall.SaveStorage;

/**
 * Overall ranking screen.
 * Receives scores from the server and displays the ranking.
 */
public class OverallRank extends Activity implements Runnable {

    /**
     * Times of the rows shown around the user's own rank, one per extra name; unparsable entries
     * are stored as 0.
     */
    private int[] extraTimes;
    /**
     * Second number of each slot block in the reply, parsed together with slotGameIds.
     */
    private int[] playerSlots;
    private Timer timer;
    /**
     * True for a game only when its package is found and an activity answers its ENTRY action;
     * every entry is reset to false on each parse.
     */
    boolean[] installedFlags;
    String[] gameIds;
    private TextView totalRankText;
    private int gameCount = 0;
    /**
     * Game id of each slot block; showRanking matches these against the display order to choose
     * the column order.
     */
    private int[] slotGameIds;
    /**
     * User's rank as sent by the server, kept as text; showRanking parses it and uses 0 when it
     * isn't a number, which highlights no top row.
     */
    private String myRankText = "";
    private AdManager adManager;
    private int[] rankTimes;
    private int slotCount = 0;
    /**
     * Rows reserved below the separator row for the user's neighbourhood; extra rows beyond this
     * count are never shown.
     */
    private final int extraRowCount = 3;
    private TextView[] totalTexts;
    private String[] gameSubA;
    private int bestScore = 0;
    private int bestScore1 = 0;
    /**
     * Best time of each extra row per slot, indexed [slot][extra row].
     */
    private int[][] extraBestTimes;
    ScrollView verticalScroll;
    private Handler resultHandler = new RankHandler(this);
    private String[] gameNames;
    private boolean scrolling = false;
    private FrameLayout[] baseLayouts;
    private int extraCount = 0;
    Handler updateHandler;
    int rankCount = 0;
    private Runnable refreshRunnable = new RankRefreshRunnable(this);
    private Thread refreshThread;
    private String userName = "";
    private final int defaultMode = 1;
    private TextView[] rankTexts;
    private LinearLayout[] ksgLayouts;
    private LinearLayout titleLayout;
    private LinearLayout frameLayout;
    Thread workerThread;
    private LinearLayout[] titleLayouts;
    /**
     * Best times indexed [slot][top row]; a value equal to maxTime is drawn in gray, and a value
     * of 0 or less is drawn as dashes.
     */
    private int[][] bestTimes;
    private int userId = 0;
    private TextView[] nameTexts;
    private Animation frameAnimation;
    private HorizontalScrollView horizontalScroll;
    private int totalRank = 0;
    /**
     * Integer game ids in server order; parseResponse appends to it, and run() saves it as history
     * after a successful parse.
     */
    private ArrayList gameIdList = new ArrayList();
    /**
     * Maximum time value
     */
    private final int maxTime = 3599999;
    private int serverFlag = 0;
    String[] gameKeys;
    private final int defaultFlag = 0x61;
    /**
     * Appended to urlPrefix plus a game id to form the intent action that decides whether an
     * installed game is shown as current.
     */
    private String entrySuffix = ".ENTRY";
    private float lastTouchX;
    private float lastTouchY;
    int myRank = 0;
    private String[] extraNames;
    /**
     * Alternating row backgrounds
     */
    private int[] rowBackgrounds = { R.drawable.ksg_time_bg0, R.drawable.ksg_time_bg1 };
    private String[] gameSubB;
    /**
     * Set while waiting for the background thread to stop.
     */
    Boolean waitingStop = false;
    /**
     * Prefix that turns a server game id into the package name used for the icon lookup.
     */
    String urlPrefix = "jp.co.evneren.game.";
    Boolean running = false;
    int frameIndex = 0;
    private String[] responseParts;
    /**
     * Set once the scroll views have been found.
     */
    Boolean ready = false;
    /**
     * Period in milliseconds of the timer started in onResume.
     */
    private final int timerPeriod = 33;
    private String[] playerNames;
    /**
     * Last drag step in pixels on each axis; continueFling scrolls by it and keeps 90% of it on
     * each call.
     */
    private float scrollVelocityX;
    private float scrollVelocityY;
    private LinearLayout scrollLayout;
    private ProgressDialog progressDialog;
    /**
     * Row height in pixels
     */
    int rowHeight = 0;

    /**
     * Time format: m:ss.SSS (max 1 hr)
     */
    private SimpleDateFormat longTimeFormat;
    /**
     * Time format: ss.SSS (max 59 sec)
     */
    private SimpleDateFormat shortTimeFormat;

    /**
     * Time string formatting
     * 
     * @param time time in msec
     * @return formatted time string
     */
    private String formatTime(int time) {
	// Picks the pattern by size, so times under a minute drop the minutes field: 75000 gives
	// "1:15.000" and 5230 gives "05.230". Both formats are created and set to UTC in showRanking,
	// so the millisecond count isn't shifted by the device's zone, and this method can only be
	// called once showRanking has run.
	String timeStr;
	if (time >= 60000) {
	    timeStr = longTimeFormat.format(Integer.valueOf(time));
	} else {
	    timeStr = shortTimeFormat.format(Integer.valueOf(time));
	}
	return timeStr;
    }

    /**
     * Indicate the worker thread stop and finish this Activity.
     */
    final void stopAndFinish() {
	workerThread = null;
	finish();
    }

    /**
     * True when a count lies between 0 and the number of fields. This caps every array that
     * parseResponse sizes from a count at the size of the reply, and rejects negative counts.
     */
    private static boolean isCountInRange(int count, String[] parts) {
	return count >= 0 && count <= parts.length;
    }

    /**
     * Reads the reply as a flat field list: game count and slot count, the game ids, five fields
     * per game (name, id, key, two sub lines), the top-row and extra-row counts, their names,
     * their times, then one block per slot (game id, player slot, top-row times, extra-row times),
     * and finally user id, total rank, rank text and a flag. Returns false on the first missing or
     * non-numeric structural field, while unparsable times become 0.
     */
    private boolean parseResponse(String[] parts) {
	int idx = 2;
	try {
	    gameCount = Integer.parseInt(parts[0]);
	    slotCount = Integer.parseInt(parts[1]);
	} catch (NumberFormatException e) {
	    return false;
	} catch (ArrayIndexOutOfBoundsException e) {
	    return false;
	}
	if (!isCountInRange(gameCount, parts) || !isCountInRange(slotCount, parts)) {
	    return false;
	}
	if (parts.length < idx + gameCount) {
	    return false;
	}
	try {
	    for (int i = 0; i < gameCount; i++) {
		gameIdList.add(Integer.valueOf(Integer.parseInt(parts[idx++])));
	    }
	} catch (NumberFormatException e) {
	    return false;
	} catch (ArrayIndexOutOfBoundsException e) {
	    return false;
	}

	// The long cast keeps gameCount * 5 from overflowing int before the comparison.
	if (parts.length < idx + (long) gameCount * 5) {
	    return false;
	}
	try {
	    gameNames = new String[gameCount];
	    gameIds = new String[gameCount];
	    gameKeys = new String[gameCount];
	    installedFlags = new boolean[gameCount];
	    gameSubA = new String[gameCount];
	    gameSubB = new String[gameCount];

	    for (int i = 0; i < gameCount; i++) {
		gameNames[i] = parts[idx++];
		gameIds[i] = parts[idx++];
		gameKeys[i] = parts[idx++];
		installedFlags[i] = false;
		gameSubA[i] = parts[idx++];
		gameSubB[i] = parts[idx++];
	    }
	} catch (ArrayIndexOutOfBoundsException e) {
	    return false;
	}

	if (parts.length < idx + 1) {
	    return false;
	} else {
	    try {
		rankCount = Integer.parseInt(parts[idx++]);
	    } catch (NumberFormatException e) {
		return false;
	    } catch (ArrayIndexOutOfBoundsException e) {
		return false;
	    }
	}
	if (parts.length < idx + 1) {
	    return false;
	} else {
	    try {
		extraCount = 0;
		extraCount = Integer.parseInt(parts[idx++]);
	    } catch (NumberFormatException e) {
		return false;
	    } catch (ArrayIndexOutOfBoundsException e) {
		return false;
	    }
	}

	// Checked before allocation, so a huge or negative count fails here instead of throwing when
	// the arrays are created.
	if (!isCountInRange(rankCount, parts) || !isCountInRange(extraCount, parts)) {
	    return false;
	}
	playerNames = new String[rankCount];
	if (parts.length < idx + rankCount) {
	    return false;
	} else {
	    for (int i = 0; i < rankCount; i++) {
		playerNames[i] = parts[idx++];
	    }
	}

	extraNames = new String[extraCount];
	if (parts.length < idx + extraCount) {
	    return false;
	} else {
	    for (int i = 0; i < extraCount; i++) {
		extraNames[i] = parts[idx++];
	    }
	}

	rankTimes = new int[rankCount];
	if (parts.length < idx + rankCount) {
	    return false;
	} else {
	    for (int i = 0; i < rankCount; i++) {
		try {
		    rankTimes[i] = Integer.parseInt(parts[idx++]);
		} catch (NumberFormatException nfe) {
		    rankTimes[i] = 0;
		}
	    }
	}

	extraTimes = new int[extraCount];
	if (parts.length < idx + extraCount) {
	    return false;
	} else {
	    for (int i = 0; i < extraCount; i++) {
		try {
		    extraTimes[i] = Integer.parseInt(parts[idx++]);
		} catch (NumberFormatException nfe) {
		    extraTimes[i] = 0;
		}
	    }
	}

	// Checks the whole slot section up front in long arithmetic: 1 slot with 2 top rows and no
	// extras needs 1 * (2 + 2 + 0) = 4 fields after idx. The per-slot checks below still guard
	// each step.
	if ((long) slotCount * (2L + rankCount + extraCount) > (long) parts.length - idx) {
	    return false;
	}
	slotGameIds = new int[slotCount];
	playerSlots = new int[slotCount];
	bestTimes = new int[slotCount][rankCount];
	extraBestTimes = new int[slotCount][extraCount];
	for (int i = 0; i < slotCount; i++) {
	    if (parts.length < idx + 2) {
		return false;
	    } else {
		try {
		    slotGameIds[i] = Integer.parseInt(parts[idx++]);
		    playerSlots[i] = Integer.parseInt(parts[idx++]);
		} catch (NumberFormatException e) {
		    return false;
		} catch (ArrayIndexOutOfBoundsException e) {
		    return false;
		}
	    }
	    if (parts.length < idx + rankCount) {
		return false;
	    } else {
		for (int t = 0; t < rankCount; t++) {
		    try {
			bestTimes[i][t] = Integer.parseInt(parts[idx++]);
		    } catch (NumberFormatException nfe) {
			bestTimes[i][t] = 0;
		    }
		}
	    }
	    if (parts.length < idx + extraCount) {
		return false;
	    } else {
		for (int t = 0; t < extraCount; t++) {
		    try {
			extraBestTimes[i][t] = Integer.parseInt(parts[idx++]);
		    } catch (NumberFormatException nfe) {
			extraBestTimes[i][t] = 0;
		    }
		}
	    }
	}
	// The last four fields close the reply. With 1 game, 1 slot, 2 top rows and no extras, the
	// whole reply is 2 + 1 + 5 + 2 + 2 + 2 + 4 + 4 = 22 fields.
	if (parts.length < idx + 4) {
	    return false;
	} else {
	    try {
		userId = Integer.parseInt(parts[idx++]);
		totalRank = Integer.parseInt(parts[idx++]);
		myRankText = parts[idx++];
		serverFlag = Integer.parseInt(parts[idx++]);
	    } catch (NumberFormatException e) {
		return false;
	    } catch (ArrayIndexOutOfBoundsException e) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Close progress dialog.
     */
    final void dismissProgress() {
	// Only a showing dialog is dismissed. An IllegalArgumentException from dismiss, which is
	// raised when the dialog's window is no longer attached, is ignored so the caller carries on.
	if (progressDialog != null && progressDialog.isShowing()) {
	    try {
		progressDialog.dismiss();
	    } catch (IllegalArgumentException e) {
		// do nothing
	    }
	}
    }

    /**
     * Show the connect error alert dialog.
     */
    final void showConnectError() {
	SoundManager.play(this, SoundManager.soundDialog);
	// Not cancelable, so the dialog closes only through its OK button and RankDismissListener.
	new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.label_connect_error)
		.setPositiveButton(R.string.alert_ok_text, new RankDismissListener(this))
		.setCancelable(false).show();
    }

    /**
     * Initialize all views
     */
    final void initViews() {
	titleLayout = (LinearLayout) findViewById(R.id.title_layout);
	scrollLayout = (LinearLayout) findViewById(R.id.scrl_layout);
	findScrollViews();
	LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	LinearLayout baseLayout;
	// One row per top rank, one separator row at index rankCount, then extraRowCount rows for the
	// user's neighbourhood; a rankCount of 10 gives 14 rows. rankCount must already be parsed.
	baseLayouts = new FrameLayout[rankCount + extraRowCount + 1];
	ksgLayouts = new LinearLayout[rankCount + extraRowCount + 1];
	rankTexts = new TextView[rankCount + extraRowCount + 1];
	nameTexts = new TextView[rankCount + extraRowCount + 1];
	totalTexts = new TextView[rankCount + extraRowCount + 1];
	for (int i = 0; i < rankCount + extraRowCount + 1; i++) {
	    // Each row is inflated without a parent and added to scrollLayout, and its texts are
	    // cleared so unused rows start blank.
	    baseLayout = (LinearLayout) factory.inflate(R.layout.overall_rank_list_layout, null);
	    baseLayouts[i] = (FrameLayout) baseLayout.findViewById(R.id.base_layout);
	    ksgLayouts[i] = (LinearLayout) baseLayout.findViewById(R.id.ksg_1_layout);
	    rankTexts[i] = (TextView) baseLayout.findViewById(R.id.txt_rank);
	    nameTexts[i] = (TextView) baseLayout.findViewById(R.id.txt_uname);
	    totalTexts[i] = (TextView) baseLayout.findViewById(R.id.txt_total);
	    rankTexts[i].setText("");
	    nameTexts[i].setText("");
	    totalTexts[i].setText("");
	    scrollLayout.addView(baseLayout);
	}
	totalRankText = (TextView) findViewById(R.id.txt_total_rank);
	// The highlight frame is inflated once; showRanking attaches it to at most one row, because a
	// view can have only one parent.
	frameLayout = (LinearLayout) factory.inflate(R.layout.overall_rank_list_frame, null);
	frameAnimation = AnimationUtils.loadAnimation(this, R.anim.rank_frame);
    }

    /**
     * Show ranking.
     */
    final void showRanking() {
	Resources r = getResources();
	int[] myBest;
	int pos;
	int gameId;
	int rank = 0;
	int oldTime = -1;

	longTimeFormat = new SimpleDateFormat("m':'ss'.'SSS");
	shortTimeFormat = new SimpleDateFormat("ss'.'SSS");
	longTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

	// Map each game, in display order, to its slot.
	ArrayList result = SaveStorage.reorderByHistory(OverallRank.this, gameIdList);
	// bestOrder lists slot indexes in display order, so column k of every row reads
	// bestTimes[bestOrder[k]]. A display order of [7, 3] with slotGameIds [3, 7] gives bestOrder
	// [1, 0].
	pos = 0;
	int[] bestOrder = new int[slotCount];
	for (int i = 0; i < gameIdList.size(); i++) {
	    gameId = ((Integer) result.get(i)).intValue();
	    for (int k = 0; k < slotCount; k++) {
		if (slotGameIds[k] == gameId) {
		    bestOrder[pos++] = k;
		}
	    }
	}

	/* initialize title and my rank score */
	LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	LinearLayout baseLayout;
	titleLayouts = new LinearLayout[gameCount];
	int iconSize = (int) r.getDimension(R.dimen.ksg_icon_size);
	Drawable tempIcon;
	int baseIdx;
	for (int i = 0; i < gameCount; i++) {
	    baseLayout = (LinearLayout) factory.inflate(R.layout.overall_title_layout, null);
	    titleLayouts[i] = baseLayout;
	    // baseIdx maps the displayed game back to its position in the parsed arrays; a game
	    // missing from gameIdList gets no title.
	    baseIdx = gameIdList.indexOf(result.get(i));

	    if (baseIdx >= 0) {
		TextView tempText1 = (TextView) baseLayout.findViewById(R.id.game_name);
		tempText1.setText(gameNames[baseIdx]);
		TextView tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_a);
		tempText2.setText(gameSubA[baseIdx]);
		tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_b);
		tempText2.setText(gameSubB[baseIdx]);

		// With no second sub line, the first is blanked and the second is removed from the layout.
		if (gameSubB[baseIdx].length() == 0) {
		    tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_a);
		    tempText2.setText(" ");
		    baseLayout.findViewById(R.id.game_sub_b).setVisibility(View.GONE);
		}

		try {
		    // The icon lookup throws NameNotFoundException when the package isn't installed, and
		    // the catch below shows that game as not installed. An installed package whose ENTRY
		    // action has no matching activity is shown as needing an update.
		    tempIcon = getApplicationContext().getPackageManager().getApplicationIcon(urlPrefix + gameIds[baseIdx]);
		    Intent in = new Intent(urlPrefix + gameIds[baseIdx] + entrySuffix);
		    if (getPackageManager().queryIntentActivities(in, 0).size() > 0) {
			installedFlags[baseIdx] = true;
		    } else {
			tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_a);
			tempText2.setTextColor(r.getColor(R.color.text_red));
			tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_b);
			tempText2.setTextColor(r.getColor(R.color.text_red));
			tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_a);
			tempText2.setText("(Please update)");
			tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_b);
			tempText2.setText("(Please update)");
		    }
		} catch (PackageManager.NameNotFoundException ne) {
		    tempIcon = null;
		    tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_a);
		    tempText2.setTextColor(r.getColor(R.color.text_red));
		    tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_b);
		    tempText2.setTextColor(r.getColor(R.color.text_red));
		    tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_a);
		    tempText2.setText("(not installed)");
		    tempText2 = (TextView) baseLayout.findViewById(R.id.game_sub_b);
		    tempText2.setText("(tap here)");
		}
		if (tempIcon != null) {
		    tempIcon.setBounds(0, 0, iconSize, iconSize);
		    tempText1.setCompoundDrawables(tempIcon, null, null, null);
		}
		baseLayout.setOnClickListener(rowClickListener);
		// The tag carries baseIdx so the click listener can find this game in the parsed arrays.
		baseLayout.setTag(Integer.valueOf(baseIdx));
		titleLayout.addView(baseLayout);
	    }
	}
	try {
	    myRank = Integer.parseInt(myRankText);
	} catch (NumberFormatException e) {
	    myRank = 0;
	}

	/* initialize rank table */
	for (int i = 0; i < rankCount; i++) {
	    // Equal positive times share a rank. A change of time, or any time of 0 or less, sets the
	    // rank to the row's position, so times 10000, 10000, 12000 give ranks 1, 1, 3.
	    int score = rankTimes[i];
	    if (score != oldTime || score <= 0) {
		oldTime = score;
		rank = i + 1;
	    }
	    rankTexts[i].setText(String.valueOf(rank));
	    rankTexts[i].setBackgroundDrawable(r.getDrawable(rowBackgrounds[i & 1]));
	    // A time of 0 or less marks an empty row, shown with no name and dashes. Times at or above
	    // maxTime are shown as maxTime, which is 3599999 ms and formats as "59:59.999".
	    if (score > 0) {
		nameTexts[i].setText(playerNames[i]);
		if (score < maxTime) {
		    totalTexts[i].setText(formatTime(score));
		} else {
		    totalTexts[i].setText(formatTime(maxTime));
		}
	    } else {
		nameTexts[i].setText("");
		totalTexts[i].setText("- - -");
	    }
	    nameTexts[i].setBackgroundDrawable(r.getDrawable(rowBackgrounds[i & 1]));
	    totalTexts[i].setBackgroundDrawable(r.getDrawable(rowBackgrounds[i & 1]));
	    /* initialize each user's best time */
	    for (int k = 0; k < slotCount; k++) {
		// Column k shows slot bestOrder[k], and myBest[i] is that slot's time for this row's
		// player.
		myBest = bestTimes[bestOrder[k]];
		LinearLayout timeLayout;
		timeLayout = (LinearLayout) factory.inflate(R.layout.overall_time_layout, null);
		TextView textBest = (TextView) timeLayout.findViewById(R.id.txt_best);
		timeLayout.setBackgroundDrawable(r.getDrawable(rowBackgrounds[i & 1]));
		if (myBest[i] > 0) {
		    textBest.setText(formatTime(myBest[i]));
		    if (myBest[i] == maxTime) {
			textBest.setTextColor(r.getColor(R.color.text_gray));
		    }
		} else {
		    textBest.setText("- - -");
		}
		ksgLayouts[i].addView(timeLayout);
	    }
	    // myRank counts from 1, so row myRank - 1 gets the frame; a myRank of 0 matches no row.
	    if (i == myRank - 1) {
		baseLayouts[i].addView(frameLayout);
		frameLayout.startAnimation(frameAnimation);
	    }
	}

	/* add omitted */
	int sub = rankCount;
	int bSub = rankCount;
	// The separator row shows colons only when there is a gap, that is, when the user's rank lies
	// more than extraRowCount below the top list; with 10 top rows this means rank 14 or lower.
	// bSub then moves one step so the row colours keep alternating after the separator.
	if (myRank > rankCount + extraRowCount) {
	    rankTexts[sub].setText(":");
	    nameTexts[sub].setText(":");
	    totalTexts[sub].setText(":");
	    for (int k = 0; k < slotCount; k++) {
		LinearLayout timeLayout;
		timeLayout = (LinearLayout) factory.inflate(R.layout.overall_time_layout, null);
		TextView textBest = (TextView) timeLayout.findViewById(R.id.txt_best);
		textBest.setText(":");
		ksgLayouts[sub].addView(timeLayout);
	    }
	    bSub++;
	} else {
	    rankTexts[sub].setText("");
	    nameTexts[sub].setText("");
	    totalTexts[sub].setText("");
	    // Without a gap, the separator row is hidden.
	    baseLayouts[sub].setVisibility(View.GONE);
	}

	/* initialize my rank table */
	int startRank = myRank - extraCount;
	// A gap before these rows resets the tie chain, so the first extra row can't inherit the last
	// top row's rank; when startRank equals rankCount, the chain continues from the top list.
	if (startRank > rankCount) {
	    rank = startRank;
	    oldTime = -1;
	}
	for (int i = 0; i < extraRowCount; i++) {
	    sub++;
	    int myTime;
	    // Rows past extraCount get a time of 0, which hides them below.
	    if (i < extraCount) {
		myTime = extraTimes[i];
	    } else {
		myTime = 0;
	    }
	    // A row is shown only when the user is outside the top list, the row has a positive time,
	    // and it starts no earlier than the row after the top list; otherwise it is hidden.
	    if (myRank > rankCount && myTime > 0 && startRank >= rankCount) {
		if (myTime != oldTime || myTime <= 0) {
		    oldTime = myTime;
		    rank = startRank + 1;
		}
		rankTexts[sub].setText(String.valueOf(rank));
		nameTexts[sub].setText(extraNames[i]);
		if (myTime < maxTime) {
		    totalTexts[sub].setText(formatTime(myTime));
		} else {
		    totalTexts[sub].setText(formatTime(maxTime));
		}
		rankTexts[sub].setBackgroundDrawable(r.getDrawable(rowBackgrounds[bSub & 1]));
		nameTexts[sub].setBackgroundDrawable(r.getDrawable(rowBackgrounds[bSub & 1]));
		totalTexts[sub].setBackgroundDrawable(r.getDrawable(rowBackgrounds[bSub & 1]));
		/* initialize each user's best time */
		for (int k = 0; k < slotCount; k++) {
		    LinearLayout timeLayout;
		    timeLayout = (LinearLayout) factory.inflate(R.layout.overall_time_layout, null);
		    TextView textBest = (TextView) timeLayout.findViewById(R.id.txt_best);
		    timeLayout.setBackgroundDrawable(r.getDrawable(rowBackgrounds[bSub & 1]));
		    if (extraBestTimes[bestOrder[k]][i] > 0) {
			textBest.setText(formatTime(extraBestTimes[bestOrder[k]][i]));
			if (extraBestTimes[bestOrder[k]][i] == maxTime) {
			    textBest.setTextColor(r.getColor(R.color.text_gray));
			}
		    } else {
			textBest.setText("- - -");
		    }
		    ksgLayouts[sub].addView(timeLayout);
		}
		// The last extra row is the user's own, so it gets the frame. This never clashes with the
		// top-list frame, because myRank > rankCount here.
		if (i == extraCount - 1) {
		    baseLayouts[sub].addView(frameLayout);
		    frameLayout.startAnimation(frameAnimation);
		}
	    } else {
		baseLayouts[sub].setVisibility(View.GONE);
	    }
	    startRank++;
	    bSub++;
	}

	/* initialize my total rank */
	totalRankText.setText(String.valueOf(totalRank));
	// rowHeight is set before the post below, so it already holds the cell height when the queued
	// runnable runs.
	rowHeight = (int) getResources().getDimension(R.dimen.ksg_cell_height);
	// A parent means the frame was placed in some row, and the scroll work is then queued on the
	// scroll view instead of being run inline. With no frame, the list returns to the top.
	if (frameLayout.getParent() != null) {
	    verticalScroll.post(new RankScrollRunnable(OverallRank.this));
	} else {
	    verticalScroll.scrollTo(0, 0);
	}
    }

    /**
     * Start the background thread.
     */
    private void startRefreshThread() {
	// A new Thread is created on every onResume, since a started Thread can't be started again.
	refreshThread = new Thread(refreshRunnable);
	refreshThread.start();
    }

    /** Start the periodic timer. */
    private void startTimer() {
	TimerTask timerTask = new RankFrameTimerTask(OverallRank.this);
	timer = new Timer();
	// The first run is immediate, and later runs follow every timerPeriod ms on the timer's own
	// thread.
	timer.schedule(timerTask, 0, timerPeriod);
    }

    /** Stop the periodic timer. */
    private void stopTimer() {
	// running is cleared before the timer is cancelled, so waitUntilStopped stops waiting; purge
	// drops the cancelled task from the timer's queue.
	running = false;
	if (timer != null) {
	    timer.cancel();
	    timer.purge();
	}
    }

    /**
     * Wait until the background thread stops.
     */
    final void waitUntilStopped() {
	// Blocks the calling thread, polling every 20 ms until another thread clears waitingStop; it
	// returns at once whenever running is false.
	waitingStop = true;
	while (waitingStop) {
	    if (!running) {
		// nothing is running, don't wait
		break;
	    }
	    try {
		Thread.sleep(20);
	    } catch (Exception e) {
	    }
	}
    }

    /** Create an Update Handler. */
    private void initUpdateHandler() {
	updateHandler = new RankRedrawHandler(OverallRank.this);
    }

    /** Perform autoscrolling. */
    final void continueFling() {
	// Each call moves both scroll views by the current velocity and keeps 90% of it, so a last
	// drag step of 20 px gives steps of 20, 18, 16.2 and so on. Each axis snaps to 0 below 0.1,
	// and scrolling stops once both axes are 0. Because of the int cast, steps under 1 px move
	// nothing while the decay continues.
	if (scrolling) {
	    if (scrollVelocityX == 0 && scrollVelocityY == 0) {
		scrolling = false;
	    } else {
		verticalScroll.smoothScrollBy((int) scrollVelocityX, (int) scrollVelocityY);
		horizontalScroll.smoothScrollBy((int) scrollVelocityX, (int) scrollVelocityY);
		scrollVelocityX *= 0.9f;
		scrollVelocityY *= 0.9f;

		if (Math.abs(scrollVelocityX) < 0.1f) {
		    scrollVelocityX = 0;
		}
		if (Math.abs(scrollVelocityY) < 0.1f) {
		    scrollVelocityY = 0;
		}
	    }
	}
    }

    private void findScrollViews() {
	verticalScroll = (ScrollView) findViewById(R.id.vScroll);
	horizontalScroll = (HorizontalScrollView) findViewById(R.id.hScroll);
	// ready is set only after both scroll views have been looked up.
	ready = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.overall);
	// These values are read before the worker thread starts, since run() sends them in the
	// request.
	userId = SaveStorage.loadId(OverallRank.this);
	userName = AppSettings.loadUsername(OverallRank.this, false);
	bestScore1 = Alphabets.loadBestScore(this, 1, 0);
	bestScore = Alphabets.loadBestScore(this, 0, 0);
	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	initUpdateHandler();
	adManager = new AdManager(OverallRank.this);

	progressDialog = new ProgressDialog(OverallRank.this);
	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	progressDialog.setMessage("Connecting...");
	progressDialog.setCancelable(false);
	progressDialog.show();
	progressDialog.setOnCancelListener(new RankCancelListener(OverallRank.this));
	// The network call runs off the UI thread, and its results come back only as resultHandler
	// messages.
	workerThread = new Thread(this);
	workerThread.start();
    }

    @Override
    protected void onDestroy() {
	adManager.destroy();
	super.onDestroy();
    }

    @Override
    public void onPause() {
	stopTimer();
	workerThread = null;
	adManager.pause();
	super.onPause();
    }

    @Override
    public void onResume() {
	adManager.resume();
	super.onResume();
	startTimer();
	running = true;
	startRefreshThread();
    }

    @Override
    protected void onStop() {
	adManager.onStop();
	super.onStop();
    }

    // dragging scrolls both views; releasing starts a fling
    @Override
    public boolean onTouchEvent(MotionEvent event) {
	// Each drag delta is the last position minus the current one, so content follows the finger.
	// The last delta becomes the fling velocity that continueFling uses once ACTION_UP sets
	// scrolling.
	float touchX = event.getX();
	float touchY = event.getY();
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    lastTouchX = touchX;
	    lastTouchY = touchY;
	    // A new touch stops any fling in progress.
	    scrollVelocityY = 0;
	    scrollVelocityX = 0;
	    scrolling = false;
	    break;
	case MotionEvent.ACTION_MOVE:
	    verticalScroll.scrollBy((int) (lastTouchX - touchX), (int) (lastTouchY - touchY));
	    horizontalScroll.scrollBy((int) (lastTouchX - touchX), (int) (lastTouchY - touchY));
	    scrollVelocityX = lastTouchX - touchX;
	    scrollVelocityY = lastTouchY - touchY;
	    lastTouchX = touchX;
	    lastTouchY = touchY;
	    break;
	case MotionEvent.ACTION_UP:
	    scrolling = true;
	}
	// Every event is consumed, so all events of a gesture arrive here.
	return true;
    }

    /**
     * Handles clicks on a game title.
     */
    View.OnClickListener rowClickListener = new RankItemClickListener(OverallRank.this);

    @Override
    public void run() {
	// Runs on workerThread and sends one message to resultHandler. It sends 0 after a reply parses
	// and its data is saved, and -1 on a non-OK status, a bad reply, an encoding or I/O error, or
	// running out of memory.
	HttpClient httpClient = new DefaultHttpClient();
	// A random number from 0 to 9999 is appended as a query, so the URL varies from request to
	// request.
	HttpPost httpPost = new HttpPost("http://www.ranking.example/game/ksg/db_view2.php?"
		+ (int) (Math.random() * 10000));
	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

	nameValuePairs.add(new BasicNameValuePair("u_id", String.valueOf(userId)));
	nameValuePairs.add(new BasicNameValuePair("u_name", userName));
	// defaultMode is sent as g_nb, and the two best scores come from onCreate.
	nameValuePairs.add(new BasicNameValuePair("g_nb", String.valueOf(defaultMode)));
	nameValuePairs.add(new BasicNameValuePair("best_1", String.valueOf(bestScore1)));
	nameValuePairs.add(new BasicNameValuePair("best", String.valueOf(bestScore)));

	try {
	    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	    HttpResponse response = httpClient.execute(httpPost);
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    // The body is read before the status is checked, so it is consumed on both paths.
	    response.getEntity().writeTo(output);
	    if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
		resultHandler.sendEmptyMessage(-1);
	    } else {
		String body = output.toString();
		// The -1 limit keeps trailing empty fields, so an empty last value still counts toward the
		// field totals that parseResponse checks.
		responseParts = body.split(",", -1);
		// the first field must be numeric
		Integer.parseInt(responseParts[0]);
		if (parseResponse(responseParts)) {
		    // Only a non-negative user id from the reply is saved.
		    if (userId > -1) {
			SaveStorage.saveId(OverallRank.this, userId);
		    }
		    SaveStorage.saveHistory(OverallRank.this, 1, gameIdList);
		    resultHandler.sendEmptyMessage(0);
		} else {
		    resultHandler.sendEmptyMessage(-1);
		}
	    }
	} catch (UnsupportedEncodingException e) {
	    resultHandler.sendEmptyMessage(-1);
	} catch (NumberFormatException e) {
	    resultHandler.sendEmptyMessage(-1);
	} catch (IOException e) {
	    resultHandler.sendEmptyMessage(-1);
	} catch (OutOfMemoryError e) {
	    resultHandler.sendEmptyMessage(-1);
	} finally {
	    // The connection manager is shut down on every exit path, including after a failure
	    // message.
	    httpClient.getConnectionManager().shutdown();
	}
    }

}
