/*
 * Runs the title screen. onCreate loads the layout and preferences, wires buttons to listener
 * objects that call back into this activity's package-private methods, and sets up the ad helpers.
 * onResume plays a splash fade the first time, then refreshes the normal or kids layout and the ad
 * state. Kids mode, read from AppSettings as 0 or 1, hides the normal buttons and pauses the
 * banner AdManager. Starting a game sets pendingInterstitial, and later resumes in normal mode
 * count toward showing an interstitial; soundManager being null is what makes the next resume play
 * the splash.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AlphabetsActivity extends Activity {
	private LinearLayout normalButtonLayout, kidsButtonLayout, bottomBlock;
	private AdManager adManager;
	private int kidsMode;
	private SoundManager soundManager;
	private AdIconManager adIconManager;
	/**
	 * Interstitialアド
	 */
	private InterstitialAd interstitialAd;

	private final String marketUrl = "market://search?q=pub:ExampleStudio";

	/**
	 * Set only by removeSplash. Until then updateAdVisibility takes its normal-mode branch even in
	 * kids mode, so the ad frame-out animation waits for the splash to finish.
	 */
	private boolean splashDone = false;
	/**
	 * True once the ad frame-out animation has been started in kids mode, false after the frame-in
	 * branch. It keeps each animation from replaying on every resume while the mode stays the
	 * same.
	 */
	private boolean adVisible = false;

	/**
	 * Interstitialを表示するまでに数える回数
	 */
	private final int adInterval = 4;

	/**
	 * Interstitial表示回数の上限
	 */
	private final int interstitialLimit = 5;

	/**
	 * Counts showInterstitial calls that find an ad loaded, a pending launch and fewer than
	 * interstitialLimit shown. With adInterval 4, the fourth such call shows the ad and resets the
	 * count to 0, so at most 5 ads are shown per activity instance.
	 */
	private int actionCounter = 0;
	private int interstitialsShown = 0;
	/**
	 * Set after each game launch and cleared only when an interstitial is actually shown.
	 */
	boolean pendingInterstitial = false;
	private final int defaultSlot = 4;

	/**
	 * Compares a string resource with "xlarge". The resource can differ by resource qualifier, and
	 * the result picks the landscape orientation and the _l activity subclasses.
	 */
	public static boolean isXlargeScreen(Context context) {
		return context.getResources().getString(R.string.screen_size)
				.equals("xlarge");
	}

	/**
	 * Must run after setContentView, because every lookup here reads the inflated main layout.
	 * Once the name has been edited, the name_setting text is blanked to a single space.
	 */
	private void bindViews() {
		normalButtonLayout = (LinearLayout) findViewById(R.id.normal_btn_layout);
		kidsButtonLayout = (LinearLayout) findViewById(R.id.kids_btn_layout);
		bottomBlock = (LinearLayout) findViewById(R.id.bottom_block);
		if (AppSettings.isNameEdited(this)) {
			TextView nameBlock = (TextView) findViewById(R.id.name_setting);
			nameBlock.setText(" ");
		}
		bindButtons();
	}

	/**
	 * Rereads kids mode on every resume, so a change made in the settings screen takes effect on
	 * return. The kids branch swaps the background and hides the normal buttons, bottom block and
	 * more block.
	 */
	private void updateLayoutForMode() {
		kidsMode = AppSettings.isKidsMode(this);
		if (kidsMode == 0) {
			findViewById(R.id.top_bg)
					.setBackgroundResource(R.drawable.top_bg_corners);
			normalButtonLayout.setVisibility(View.VISIBLE);
			kidsButtonLayout.setVisibility(View.GONE);
			bottomBlock.setVisibility(View.VISIBLE);
			findViewById(R.id.more_block).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.top_bg)
					.setBackgroundResource(R.drawable.top_bg_kd_corners);
			normalButtonLayout.setVisibility(View.GONE);
			kidsButtonLayout.setVisibility(View.VISIBLE);
			bottomBlock.setVisibility(View.GONE);
			findViewById(R.id.more_block).setVisibility(View.GONE);
		}
	}

	final void updateAdVisibility() {
		kidsMode = AppSettings.isKidsMode(this);
		// The ad hides for kids mode only after the splash is done. Before that, the else branch
		// keeps the ad frame visible and resumes the manager.
		if (kidsMode != 0 && splashDone) {
			if (adManager != null) {
				adManager.pause();
			}
			if (!adVisible) {
				findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
				Animation adFrameOut = AnimationUtils.loadAnimation(this,
						R.anim.ad_frame_out);
				adFrameOut.setAnimationListener(adFrameOutListener);
				findViewById(R.id.ad_layout).startAnimation(adFrameOut);
			}
			adVisible = true;
		} else {
			if (adManager != null) {
				adManager.resume();
			}
			findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);

			if (adVisible) {
				Animation adFrameIn = AnimationUtils.loadAnimation(this,
						R.anim.ad_frame_in);
				adFrameIn.setAnimationListener(adFrameInListener);
				findViewById(R.id.ad_layout).startAnimation(adFrameIn);
			}
			adVisible = false;
			// Interstitials are attempted only in normal mode. Kids mode with the splash still
			// showing also reaches this branch, but this check skips it.
			if (kidsMode == 0) {
				showInterstitial();
			}
		}
	}

	/**
	 * SoundManager.release is static, so a NullPointerException from it is swallowed; clearing
	 * soundManager makes the next onResume run the splash again.
	 */
	private void releaseSplash() {
		try {
			SoundManager.release();
		} catch (NullPointerException e) {
		}
		soundManager = null;
	}

	/**
	 * Only constructs the ad. The first load request is made by the first showInterstitial call.
	 */
	private void createInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	}

	/**
	 * The SDK calls here and in startFeatSession run only on API level FROYO (8) or later.
	 */
	private void initFeatSdk() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			jp.basicinc.gamefeat.android.sdk.a.b.a(defaultSlot);
		}
	}

	private void emptyStart() {

	}

	private void startFeatSession() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			jp.basicinc.gamefeat.android.sdk.a.b.c(this);
		}
	}

	final void showFeatOverlay() {
		jp.basicinc.gamefeat.android.sdk.a.b.b(this);
	}

	/**
	 * Clears any running animation on the ad frame before taking it out of the layout with GONE.
	 */
	final void hideAdLayout() {
		findViewById(R.id.ad_layout).clearAnimation();
		findViewById(R.id.ad_layout).setVisibility(View.GONE);
	}

	final void clearAdAnimation() {
		findViewById(R.id.ad_layout).clearAnimation();
	}

	/**
	 * Detaches splash_layout from top_bg for good, so later lookups of it no longer find it in the
	 * tree. This is why onResume checks indexOfChild before calling this again.
	 */
	final void removeSplash() {
		((FrameLayout) findViewById(R.id.top_bg))
				.removeView(findViewById(R.id.splash_layout));
		splashDone = true;
	}

	/**
	 * Both short-play buttons share playClickListener. Below FROYO the more button gets a static
	 * selector background; otherwise the more text gets a blinking animation.
	 */
	private void bindButtons() {
		findViewById(R.id.short_play_btn)
				.setOnClickListener(playClickListener);
		findViewById(R.id.full_play_btn)
				.setOnClickListener(fullPlayClickListener);
		findViewById(R.id.short_play_kd_btn)
				.setOnClickListener(playClickListener);

		findViewById(R.id.overall_btn)
				.setOnClickListener(overallClickListener);
		findViewById(R.id.ranking_button)
				.setOnClickListener(rankingClickListener);
		findViewById(R.id.personal_btn)
				.setOnClickListener(personalClickListener);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			findViewById(R.id.more_btn).setBackgroundResource(
					R.drawable.selector_more_btn);
		} else {
			Animation more_txt_blink = AnimationUtils.loadAnimation(
					this.getBaseContext(), R.anim.more_txt_blink);
			findViewById(R.id.more_txt).startAnimation(more_txt_blink);

		}
		findViewById(R.id.more_btn)
				.setOnClickListener(moreClickListener);
	}	
	/**
	 * These listeners are created as field initializers, holding this activity, before onCreate
	 * runs. They call back into the package-private methods such as removeSplash, hideAdLayout and
	 * startModePlay.
	 */
	Animation.AnimationListener splashFadeListener = new ActivitySplashFadeListener(
			this);
	Animation.AnimationListener adFrameOutListener = new ActivityAdFrameOutListener(
			this);
	Animation.AnimationListener adFrameInListener = new ActivityAdFrameInListener(
			this);
	
	View.OnClickListener moreClickListener = new ActivityMoreClickListener(
			this);
	View.OnClickListener playClickListener = new ActivityShortPlayClickListener(this);
	View.OnClickListener fullPlayClickListener = new ActivityFullPlayClickListener(
			this);
	View.OnClickListener overallClickListener = new ActivityOverallRankClickListener(
			this);
	View.OnClickListener rankingClickListener = new ActivityRankViewClickListener(
			this);
	View.OnClickListener personalClickListener = new  ActivityPersonalClickListener(
			this);
	
	/**
	 * Opens a store search for the publisher. If no installed app handles the URI,
	 * ActivityNotFoundException is ignored and nothing happens.
	 */
	final void openMarket() {
		final Uri uri = Uri.parse(marketUrl);
		final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 無視する(´・ω・`)
		}
	}

	/**
	 * Differs from startPlain only by the extra_mode value 1. SINGLE_TOP avoids stacking a second
	 * game activity if one is already on top, and pendingInterstitial arms the interstitial for
	 * the return to this screen.
	 */
	final void startModePlay() {
		Intent intent;
		if (isXlargeScreen(this)) {
			intent = new Intent(this, Alphabets_l.class);
		} else {
			intent = new Intent(this, Alphabets.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_mode", 1);
		startActivity(intent);
		pendingInterstitial = true;
	}

	final void startPlain() {
		Intent intent;
		if (isXlargeScreen(this)) {
			intent = new Intent(this, Alphabets_l.class);
		} else {
			intent = new Intent(this, Alphabets.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		pendingInterstitial = true;
	}

	/**
	 * Attaches a PersonalRankView over top_bg. onBackPressed and onPause remove it through
	 * PersonalRankView's static helpers.
	 */
	final void showPersonalDialog() {
		new PersonalRankView(this, R.string.label_dialog_personl,
				0, 0, 0, false,
				new ActivityPersonalRankListener(this)).attach(
				(ViewGroup) findViewById(R.id.top_bg), false, true);
	}

	/**
	 * When no ad is loaded, this call only requests one and counts nothing, so the first call
	 * after creation never shows an ad. The count advances only while fewer than 5 ads have been
	 * shown and a game launch is pending.
	 */
	public void showInterstitial() {
		if (!interstitialAd.isLoaded()) {
			final AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		} else {
			if (interstitialsShown < interstitialLimit && pendingInterstitial) {
				actionCounter++;
				if (actionCounter >= adInterval) {
					actionCounter = 0;
					interstitialAd.show();
					interstitialsShown++;
					pendingInterstitial = false;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// PersonalRankViewによってダイアログが出ている場合は無視する。
		if (!PersonalRankView.removeCurrentIfShown(this)) {
			if (kidsMode == 0) {
				startFeatSession();
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On xlarge screens the orientation is fixed to landscape before the layout is set.
		if (isXlargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.main);
		// initPreferences must run before kids mode is read here, since it applies the default
		// values and migrates old keys.
		AppSettings.initPreferences(this);
		Alphabets.initialize(this);
		kidsMode = AppSettings.isKidsMode(this);

		// Makes the volume keys adjust the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		bindViews();

		adManager = new AdManager(this);
		adIconManager = new AdIconManager(this);
		initFeatSdk();
		createInterstitial();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_top, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the splash sound before destroying the banner ad manager.
		releaseSplash();
		if (adManager != null) {
			adManager.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			if (isXlargeScreen(this)) {
				startActivity(new Intent(this, AppSettings_l.class));
			} else {
				startActivity(new Intent(this, AppSettings.class));
			}
			break;
		case R.id.menu_exit:
			// Releases the splash sound and clears soundManager before finishing.
			releaseSplash();
			this.finish();
			break;
		case R.id.menu_our_apps:
			openMarket();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void onPause() {
		if (adManager != null) {
			adManager.pause();
		}
		super.onPause();
		// Removes any personal ranking dialog so it is not left attached when the user returns.
		PersonalRankView.removeCurrent(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		// soundManager is null on first resume or after releaseSplash; later resumes only remove a
		// splash that is still attached.
		if (soundManager == null) {
			soundManager = new SoundManager(this);

			// Shows the splash and starts its fade-out. splashFadeListener receives the
			// animation's lifecycle events.
			findViewById(R.id.splash_layout).setVisibility(View.VISIBLE);
			Animation splashFadeOut = AnimationUtils.loadAnimation(this,
					R.anim.splash_fade_out);
			splashFadeOut.setAnimationListener(splashFadeListener);
			findViewById(R.id.splash_layout).startAnimation(splashFadeOut);
		} else {
			if (((FrameLayout) findViewById(R.id.top_bg))
					.indexOfChild(findViewById(R.id.splash_layout)) != -1) {
				removeSplash();
			}
		}
		// Runs after the splash handling, so updateAdVisibility sees the splashDone value that
		// removeSplash may just have set.
		updateLayoutForMode();
		updateAdVisibility();
		// Volume is reloaded on every resume, so changes made on other screens apply here.
		SoundManager.loadVolume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Adds a boolean entry before calling super; nothing in this class reads it back.
		savedInstanceState.putBoolean("WORKAROUND_FOR_BUG_19917_KEY", true);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		emptyStart();
	}

	@Override
	protected void onStop() {
		if (adManager != null) {
			adManager.onStop();
		}
		super.onStop();
	}
}
