/*
 * Robolectric tests of the two ranking screens, RankView and OverallRank, which talk over HTTP to
 * a local ranking server started once for the class. Other players' scores are posted with send.
 * Each screen is then built, and waitForAnswer runs the main looper until its progress dialog has
 * closed. rows reads the listed names back and marks the player's own framed row with "*". Each
 * test uses its own player ids and names and compares positions rather than whole lists.
 * answerWith swaps in a canned answer for one test, and restore puts the normal handler back in a
 * finally block.
 */
package jp.co.evneren.game.alphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.TimeZone;

import jp.co.evneren.game.alphabets.overall.SaveStorage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		RankingServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// SaveStorage keeps the name and ids on external storage, which must be reported as
		// mounted for it to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Another player's phone sending its times to the ranking. */
	static void send(int id, String name, int shortTime, int fullTime) throws Exception {
		// Posts form fields as a game client would: best_1 holds the short-game time and best the
		// full-game time, in milliseconds, with mode and entry sent as 0.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.ranking.example/game/alphabets/db_view4.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("uname=" + name + "&best_1=" + shortTime + "&best=" + fullTime + "&u_id=" + id + "&mode=0&entry=0&chck=").getBytes());
		}
		// Reading the response code makes the request complete, and the test fails unless the
		// server answered 200.
		assertEquals(200, c.getResponseCode());
	}

	/** Runs the looper until the progress dialog's worker has answered. */
	static void waitForAnswer(Activity activity) throws Exception {
		// Up to 200 rounds of idle plus a 25 ms sleep, about 5 seconds. Idling runs what the
		// worker posted to the main thread, and sleeping gives the worker time. The loop ends at
		// once if no progress dialog is showing, and the final idle runs anything posted as it
		// closed.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Names of the visible rows of a list, in order; a framed row is marked with "*". */
	static ArrayList<String> rows(Activity activity, int listId, int nameId, int frameHolderId) {
		ArrayList<String> names = new ArrayList<String>();
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			ViewGroup holder = (ViewGroup) row.findViewById(frameHolderId);
			String name = ((TextView) row.findViewById(nameId)).getText().toString();
			// Hidden rows and rows with an empty name are skipped. The own row's frame holder has
			// more than one child, which turns "RvMe" into "RvMe*".
			if (holder.isShown() && name.length() > 0) {
				names.add(name + (holder.getChildCount() > 1 ? "*" : ""));
			}
		}
		return names;
	}

	@Test
	public void rankViewShowsBothListsByTimeWithOwnRowFramed() throws Exception {
		// Short times are Bob 1001, own 1501 (from the local best_time_short) and Ann 2001, so the
		// short list reads Bob, own, Ann. Full times are Ann 30001 and Bob 40001, and with no
		// full-game best the own name must not appear in the full list.
		send(9101, "RvAnn", 2001, 30001);
		send(9102, "RvBob", 1001, 40001);
		SaveStorage.saveUsername(app, "RvMe");
		AppSettings.putIntPref(app, "best_time_short", 1501);
		RankView view = Robolectric.setupActivity(RankView.class);
		waitForAnswer(view);

		ArrayList<String> shortList = rows(view, R.id.scrl_layout_1, R.id.txt_uname, R.id.txt_layout);
		assertTrue(shortList.indexOf("RvBob") < shortList.indexOf("RvMe*"));
		assertTrue(shortList.indexOf("RvMe*") < shortList.indexOf("RvAnn"));
		ArrayList<String> fullList = rows(view, R.id.scrl_layout_0, R.id.txt_uname, R.id.txt_layout);
		assertTrue(fullList.indexOf("RvAnn") < fullList.indexOf("RvBob"));
		assertTrue(!fullList.contains("RvMe") && !fullList.contains("RvMe*"));

		assertEquals("[ Daily(24h) ]", ((TextView) view.findViewById(R.id.txt_class)).getText().toString());
		// The period label starts at Daily(24h) and next moves it to Weekly; two prev presses pass
		// Daily and land on All-Time, where the own row is still listed.
		view.findViewById(R.id.btn_next).performClick();
		assertEquals("[ Weekly ]", ((TextView) view.findViewById(R.id.txt_class)).getText().toString());
		view.findViewById(R.id.btn_prev).performClick();
		view.findViewById(R.id.btn_prev).performClick();
		assertEquals("[ All-Time ]", ((TextView) view.findViewById(R.id.txt_class)).getText().toString());
		assertTrue(rows(view, R.id.scrl_layout_1, R.id.txt_uname, R.id.txt_layout).contains("RvMe*"));

		// This button opens the overall ranking.
		view.findViewById(R.id.btn_ksg).performClick();
		assertEquals(OverallRank.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void entryFromTheGameIsRanked() throws Exception {
		SaveStorage.saveUsername(app, "RvEntry");
		// Coming from a finished full game (extra_mode 0) with extra_entry 1 and a time of 12345
		// ms, the own row must appear framed in the full list, with no error ending the screen.
		Intent intent = new Intent(app, RankView.class).putExtra("extra_entry", 1).putExtra("extra_mode", 0)
				.putExtra("extra_time", 12345);
		RankView view = Robolectric.buildActivity(RankView.class, intent).setup().get();
		waitForAnswer(view);
		assertTrue(rows(view, R.id.scrl_layout_0, R.id.txt_uname, R.id.txt_layout).contains("RvEntry*"));
		assertTrue(!view.isFinishing());
	}

	@Test
	public void overallRankShowsTheTitleAndTableAndSavesIdAndHistory() throws Exception {
		// Totals are the sum of the two times, as the half-hour time zone test shows: 11000 for
		// OvFast, 33000 for the player's own local records (3000 short plus 30000 full) and 99000
		// for OvSlow. That gives the order checked below, and the twelve slower players give the
		// table enough rows to scroll.
		send(9201, "OvFast", 1000, 10000);
		send(9202, "OvSlow", 9000, 90000);
		for (int i = 0; i < 12; i++) {
			send(9300 + i, "OvMore" + i, 20000 + i, 200000 + i);
		}
		SaveStorage.saveUsername(app, "OvMe");
		Alphabets.addRecord(app, 1, 3000);
		Alphabets.addRecord(app, 0, 30000);
		// An installed game has an icon; Robolectric's package manager is told this app's.
		shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xff2e8b57));
		OverallRank rank = Robolectric.setupActivity(OverallRank.class);
		waitForAnswer(rank);

		ViewGroup titles = (ViewGroup) rank.findViewById(R.id.title_layout);
		// With the app's icon known, its title shows the game name and the "Short" subtitle
		// instead of "(not installed)", and clicking it launches the game's launcher.
		assertEquals("Alphabets", ((TextView) titles.getChildAt(0).findViewById(R.id.game_name)).getText().toString());
		assertEquals("Short", ((TextView) titles.getChildAt(0).findViewById(R.id.game_sub_a)).getText().toString());
		ArrayList<String> table = rows(rank, R.id.scrl_layout, R.id.txt_uname, R.id.base_layout);
		assertTrue(table.indexOf("OvFast") < table.indexOf("OvMe*"));
		assertTrue(table.indexOf("OvMe*") < table.indexOf("OvSlow"));
		// The total-rank text equals the number of rows listed.
		assertEquals(String.valueOf(table.size()), ((TextView) rank.findViewById(R.id.txt_total_rank)).getText().toString());
		titles.getChildAt(0).performClick();
		Intent launch = shadowOf(rank).getNextStartedActivity();
		assertEquals(AlphabetsActivity.class.getName(), launch.getComponent().getClassName());

		// A drag scrolls the table; the release flings it on.
		ScrollView scroll = (ScrollView) rank.findViewById(R.id.vScroll);
		// Moving from y 300 to 270 must give a scroll of exactly 30 pixels, so the table follows
		// the finger one to one. The 40 rounds of idle and 20 ms sleep below give the fling time
		// to run.
		rank.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		rank.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 270, 0));
		assertEquals(30, scroll.getScrollY());
		rank.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 270, 0));
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(scroll.getScrollY() > 30);

		// The visit has stored the player's id from the server, and the history now puts game 1
		// ahead of game 2.
		int id = SaveStorage.loadId(app);
		assertTrue(id >= 0);
		assertEquals(1, SaveStorage.reorderByHistory(app, new ArrayList<Integer>(java.util.Arrays.asList(2, 1))).get(0));

		// The next visit is known by the saved id.
		OverallRank again = Robolectric.setupActivity(OverallRank.class);
		waitForAnswer(again);
		// The id is unchanged, and the own row is still found framed.
		assertEquals(id, SaveStorage.loadId(app));
		assertTrue(rows(again, R.id.scrl_layout, R.id.txt_uname, R.id.base_layout).contains("OvMe*"));
	}

	@Test
	public void aTitleOfAGameNotInstalledOpensItsStorePage() throws Exception {
		OverallRank rank = Robolectric.setupActivity(OverallRank.class);
		waitForAnswer(rank);
		ViewGroup title = (ViewGroup) ((ViewGroup) rank.findViewById(R.id.title_layout)).getChildAt(0);
		// Without a registered icon the game counts as not installed, and its title opens the
		// store page instead of launching the game.
		assertEquals("(not installed)", ((TextView) title.findViewById(R.id.game_sub_a)).getText().toString());
		title.performClick();
		assertEquals("market://details?id=jp.co.evneren.game.alphabets", shadowOf(rank).getNextStartedActivity().getDataString());
	}

	@Test
	public void timesKeepTheirMinutesInAHalfHourTimeZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// A half-hour offset is used because an offset in whole hours could not show up in the
		// minutes and seconds checked here. 61234 ms must read 1:01.234 in RankView, and the
		// overall total, 2 × 61234 = 122468 ms, must read 2:02.468.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			send(9501, "TzAnn", 61234, 61234);
			RankView view = Robolectric.setupActivity(RankView.class);
			waitForAnswer(view);
			assertTrue(rows(view, R.id.scrl_layout_0, R.id.txt_best, R.id.txt_layout).contains("1:01.234"));
			OverallRank rank = Robolectric.setupActivity(OverallRank.class);
			waitForAnswer(rank);
			assertTrue(rows(rank, R.id.scrl_layout, R.id.txt_total, R.id.base_layout).contains("2:02.468"));
		} finally {
			// Restores the default zone so later tests run in the zone they started with.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void overallRankTakesMoreGamesThanSlotsAndNoOwnRank() throws Exception {
		// The canned answer names two games, so both titles are added, and lists one player, Ann,
		// whose unframed row is the only one.
		HttpServer server = answerWith(answer(200, "2,1,1,2,Alphabets,alphabets,k1,Short,Full,Other,other,k2,A,B,"
				+ "1,0,Ann,61234,1,0,61234,7,1,,0"));
		try {
			OverallRank rank = Robolectric.setupActivity(OverallRank.class);
			waitForAnswer(rank);
			assertEquals(2, ((ViewGroup) rank.findViewById(R.id.title_layout)).getChildCount());
			assertEquals("[Ann]", rows(rank, R.id.scrl_layout, R.id.txt_uname, R.id.base_layout).toString());
		} finally {
			restore(server);
		}
	}

	/** Has the ranking server give this answer until restored. */
	private static HttpServer answerWith(HttpHandler handler) throws Exception {
		// Replaces the handler for every path under /game/ on the running server, so each request
		// the screens make gets the given answer.
		HttpServer server = RankingServer.start();
		server.removeContext("/game/");
		server.createContext("/game/", handler);
		return server;
	}

	private static void restore(HttpServer server) {
		server.removeContext("/game/");
		// The normal handler is taken back from the system properties, where it is expected under
		// this key.
		server.createContext("/game/", (HttpHandler) System.getProperties().get("standin.ranking.handler"));
	}

	/**
	 * Opens the screen against the bad answer and expects it to end in an error dialog whose
	 * positive button finishes the screen.
	 */
	private void answerWith(HttpHandler bad, Class<? extends Activity> screen) throws Exception {
		HttpServer server = answerWith(bad);
		try {
			Activity activity = Robolectric.setupActivity(screen);
			waitForAnswer(activity);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		} finally {
			restore(server);
		}
	}

	static HttpHandler answer(int status, String body) {
		return exchange -> {
			// The request body is read in full before answering, so the client's POST is consumed.
			// For the empty body the declared length is 0, which HttpServer treats as a chunked
			// response ended by close.
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(status, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		};
	}

	@Test
	public void badAnswersEndInTheConnectionErrorDialog() throws Exception {
		// Malformed bodies and the 500 and 404 statuses must each leave RankView or OverallRank on
		// the connection error dialog instead of a list.
		answerWith(answer(200, "3,2,1000,Ann"), RankView.class);
		answerWith(answer(200, "x,y"), RankView.class);
		answerWith(answer(500, "0"), RankView.class);
		answerWith(answer(200, "1,2,1,Alphabets"), OverallRank.class);
		answerWith(answer(404, ""), OverallRank.class);
	}
}
