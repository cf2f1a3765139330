/*
 * Robolectric tests of the GameFeat SDK classes, run against an HTTP server started once for the
 * class and a local HttpServer for HttpUtil. Each test starts and ends with the SDK's static
 * singletons cleared through reflection, so none sees a uuid or popup from another. Tests whose
 * work finishes on background threads poll through waitFor, which also runs the main looper so
 * that callbacks posted there arrive. The rest call the callbacks directly with JSON strings and
 * check the listener calls and the stored preferences.
 */
package jp.basicinc.gamefeat.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatPopupActivity;
import jp.basicinc.gamefeat.android.sdk.view.IconView;
import jp.co.evneren.game.alphabets.AlphabetsActivity;
import jp.co.evneren.game.alphabets.PersonalRankView;
import jp.co.evneren.game.alphabets.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameFeatServer;

@RunWith(RobolectricTestRunner.class)
public class GameFeatTest {
	private Application app;

	/** Records what a ResultListener hears, in order. */
	static class Heard implements ResultListener {
		/**
		 * Appends one word per call, so a test compares the whole order as one string such as
		 * "start success finish ".
		 */
		String calls = "";

		public void onStart() { calls += "start "; }
		public void onSuccess() { calls += "success "; }
		public void onFinish() { calls += "finish "; }
		public void onError() { calls += "error "; }
	}

	@BeforeClass
	public static void startServer() throws Exception {
		GameFeatServer.start();
	}

	/**
	 * The SDK's singletons outlive a test here; each test starts and ends without them, as a new
	 * process does.
	 */
	@Before
	@After
	public void clearSingletons() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each of these classes holds its singleton in a static field named instance; setting it
		// to null makes the next getInstance build a fresh one.
		for (Class<?> c : new Class<?>[] { PopupManager.class, SdkContext.class, IconManager.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// That class's static requested flag is also set back to false.
		Field requested = jp.basicinc.gamefeat.android.sdk.a.b.class.getDeclaredField("requested");
		requested.setAccessible(true);
		requested.set(null, false);
		// Earlier tests' screens stay attached here; Back must not meet their result panel.
		PersonalRankView.current = null;
	}

	/** Runs the main looper until the condition holds; background requests are real threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checked once before any waiting, so a condition that already holds returns at once.
		boolean met = condition.getAsBoolean();
		// At most 200 rounds of 25 ms, about 5 seconds, before the assertion fails.
		for (int i = 0; i < 200 && !met; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}

	@Test
	public void moreButtonShowsThePopupWithBannerAndIcons() throws Exception {
		AlphabetsActivity launcher = Robolectric.setupActivity(AlphabetsActivity.class);
		launcher.findViewById(R.id.more_btn).performClick();
		Intent[] started = new Intent[1];
		// A one-element array holds the intent because a lambda can only assign through an
		// effectively final reference.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(GameFeatPopupActivity.class.getName(), started[0].getComponent().getClassName());
		// The banner address is passed under the empty-string key; only its path is checked, since
		// the host depends on the server.
		assertTrue(started[0].getStringExtra("").endsWith("/img/banner.png"));
		assertNotNull(started[0].getStringExtra("redirect_url"));
		SdkContext sdk = SdkContext.getInstance(app);
		// The uuid received from the server is both kept in memory and written to the SDK's
		// preferences.
		assertEquals(sdk.uuid, sdk.getPreferences().getString("uuid", null));

		GameFeatPopupActivity popup = Robolectric.buildActivity(GameFeatPopupActivity.class, started[0]).setup().get();
		// The popup's content root holds the banner at child 0 and the icon row at child 1.
		LinearLayout root = (LinearLayout) ((android.view.ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		IconView banner = (IconView) root.getChildAt(0);
		LinearLayout icons = (LinearLayout) root.getChildAt(1);
		IconView icon = (IconView) icons.getChildAt(3);
		// A top compound drawable appears once the image has loaded, so this waits until both
		// images are in.
		waitFor(() -> banner.getCompoundDrawables()[1] != null && icon.getCompoundDrawables()[1] != null);
		assertEquals("Tap Race", icon.getText().toString());

		// With the uuid kept, a second press asks for the popup at once.
		launcher.findViewById(R.id.more_btn).performClick();
		waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
	}

	@Test
	public void backBeforeThePopupArrivesCancelsIt() throws Exception {
		AlphabetsActivity launcher = Robolectric.setupActivity(AlphabetsActivity.class);
		launcher.findViewById(R.id.more_btn).performClick();
		// Back comes right after the press, before the popup answer can arrive.
		launcher.onBackPressed();
		assertTrue(launcher.isFinishing());
		// About one second of looper runs, so the background request can complete.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// The popup data did arrive, as redirectUrl shows, yet no popup activity was started.
		assertTrue(PopupManager.getInstance(app).redirectUrl != null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void popupCallbackOpensNothingWhenCancelled() throws Exception {
		PopupManager popup = PopupManager.getInstance(Robolectric.setupActivity(AlphabetsActivity.class));
		// Set by hand because this test skips the request path that would normally fill it.
		popup.sdkContext = SdkContext.getInstance(app);
		String answer = "{\"Items\":{\"Popup\":{\"redirect_url\":\"http://r\",\"banner_url\":\"http://b\",\"link_type\":\"1\","
				+ "\"package_name\":\"p\",\"ad_id\":\"7\"},\"Icon\":[]}}";
		popup.cancelled = false;
		// PopupDismissListener.onSuccess sets cancelled, so the callback right after it must open
		// nothing.
		new PopupDismissListener(popup).onSuccess();
		new PopupCallback(popup).onSuccess(answer);
		assertNull(shadowOf(app).getNextStartedActivity());

		popup.cancelled = false;
		new PopupCallback(popup).onSuccess(answer);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// With cancelled cleared, the same answer opens the popup with banner_url under the empty
		// key and ad_id copied over.
		assertEquals("http://b", intent.getStringExtra(""));
		assertEquals("7", intent.getStringExtra("ad_id"));
	}

	@Test
	public void httpUtilReportsStatusAndSendsJsonKeysAsFormFields() throws Exception {
		HashMap<String, String> form = new HashMap<String, String>();
		// Port 0 lets the system pick a free port, read back below from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			form.put("body", new String(exchange.getRequestBody().readAllBytes()));
			// Only the path "/ok" answers 200; any other path gets 500 with the same two-line
			// body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, 0);
			exchange.getResponseBody().write("line1\nline2".getBytes());
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			HashMap ok = HttpUtil.httpGet(base + "/ok");
			assertEquals("1", ok.get(HttpUtil.statusCodeKey));
			// A 200 maps to status "1", and the body's lines are joined without the newline.
			assertEquals("line1line2", ok.get(HttpUtil.resultKey));
			HashMap failed = HttpUtil.httpPost(base + "/fail", "{}");
			// A 500 maps to status "-1" with an empty result, even though the server sent a body.
			assertEquals("-1", failed.get(HttpUtil.statusCodeKey));
			assertEquals("", failed.get(HttpUtil.resultKey));

			HttpUtil.httpPost(base + "/ok", "{\"uuid\":\"u 1\",\"list\":[\"a\"]}");
			// Each JSON key becomes a form field with URL encoding: the space in "u 1" turns into
			// '+', and the array is sent as its JSON text ["a"], encoded as %5B%22a%22%5D.
			assertTrue(form.get("body").contains("uuid=u+1"));
			assertTrue(form.get("body").contains("list=%5B%22a%22%5D"));
			HttpUtil.httpPost(base + "/ok", "not json");
			// A body that does not parse as JSON is sent as an empty form.
			assertEquals("", form.get("body"));
		} finally {
			server.stop(0);
		}
		// Once the server is stopped, the same GET reports status "-3".
		assertEquals("-3", HttpUtil.httpGet(base + "/ok").get(HttpUtil.statusCodeKey));
	}

	@Test
	public void iconManagerBindsEntriesAndClearsTheRest() throws Exception {
		IconManager manager = IconManager.getInstance(app);
		IconView view = new IconView(app);
		manager.addView(view);
		JSONArray icons = new JSONArray();
		// Twenty entries for one registered view, so there are more entries than views.
		for (int i = 0; i < 20; i++) {
			icons.put(new JSONObject().put("app_icon_url", "http://api.gamefeat.example/img/icon0.png")
					.put("redirect_url", "http://x").put("app_name", "App " + i).put("link_type", "1")
					.put("package_name", "p").put("ad_id", "0"));
		}
		manager.updateIcons(icons);
		assertTrue(view.getText().toString().startsWith("App "));
		assertTrue(view.hasOnClickListeners());
		// An empty list leaves the view with no text and no click listener.
		manager.updateIcons(new JSONArray());
		assertEquals("", view.getText().toString());
		assertFalse(view.hasOnClickListeners());
	}

	@Test
	public void installedAppsAreFilteredToThisDevice() throws Exception {
		SdkContext sdk = SdkContext.getInstance(app);
		Heard heard = new Heard();
		new InstalledAppsCallback(sdk, heard).onSuccess(
				"{\"Items\":{\"packagename\":[\"" + app.getPackageName() + "\",\"com.example.absent\"]}}");
		// The good answer is handled off the main thread, so the test waits for finish before
		// reading the result.
		waitFor(() -> heard.calls.endsWith("finish "));
		assertEquals("start success finish ", heard.calls);
		assertTrue(sdk.isInstalledPackage(app.getPackageName()));
		assertFalse(sdk.isInstalledPackage("com.example.absent"));

		Heard bad = new Heard();
		new InstalledAppsCallback(sdk, bad).onSuccess("{\"Items\":[]}");
		// An Items value that is an array is reported at once as error then finish, with no start.
		assertEquals("error finish ", bad.calls);
	}

	@Test
	public void cpiCacheDropsOnSuccessAndStampsOnError() throws Exception {
		SdkContext sdk = SdkContext.getInstance(app);
		// The cpi preference holds a JSON object keyed by package name.
		sdk.getPreferences().edit().putString("cpi", "{\"p1\":{\"a\":1},\"p2\":{\"a\":2}}").commit();
		new CpiCacheCallback(sdk, "p1", 0).onSuccess("{}");
		// A success with 0 as the last argument removes that package from the cache.
		assertFalse(sdk.getCpiCache().has("p1"));
		new CpiCacheCallback(sdk, "p2", 5).onError();
		// An error with 5 leaves the entry without cv_time, while an error with 0 adds it.
		assertFalse(sdk.getCpiCache().getJSONObject("p2").has("cv_time"));
		new CpiCacheCallback(sdk, "p2", 0).onError();
		assertTrue(sdk.getCpiCache().getJSONObject("p2").has("cv_time"));
	}

	@Test
	public void uuidCallbackStoresTheUuid() throws Exception {
		SdkContext sdk = SdkContext.getInstance(app);
		Heard heard = new Heard();
		new UuidCallback(sdk, heard).onSuccess("{\"Items\":{\"uuid\":\"abc-1\"}}");
		assertEquals("abc-1", sdk.uuid);
		assertEquals("abc-1", sdk.getPreferences().getString("uuid", null));
		// A stored uuid reports only success, without start or finish.
		assertEquals("success ", heard.calls);
		new UuidCallback(sdk, heard).onSuccess("{}");
		// An answer without Items.uuid adds only error to the same listener.
		assertEquals("success error ", heard.calls);
	}
}
