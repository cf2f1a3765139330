/*
 * Picks and shows one ad in the activity's ad_block frame. The constructor always builds a
 * cross-promotion text item from resource arrays first. It then draws a random roll that loads
 * either an AdMob medium view or an AdLantis view. Each source loaded sets its bit in adFlags, so
 * loadNextAd tries each untried source once and then falls back to the cross-promotion item.
 * resume, pause and destroy reload, pause or release whichever views exist.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

import jp.adlantis.android.AdlantisView;

/**
 * 
 * アドビュー生成・処理担当
 * 
 *
 */
public class AdManager {
	
	/** Debug mode */
	private final boolean debugMode = false;
	
	/** AdMob Test Device's Id */
	private final String admobTestDeviceId = "B1D121004684B318A86D3FDE415036FB";
	
	/** 全てのアプリを表示する回数のデフォルト値 */
	private final int defaultRollLimit = 100;
	/** (PC用)全てのアプリを表示する回数 */
	private final int japanRollLimit = defaultRollLimit + 10;
	/** (AdLantis)全てのアプリを表示する回数 */
	private final int japanAdlantisLimit = 110;
	/** (AdMob)全てのアプリを表示する回数 */
	private final int admobLimit = defaultRollLimit;
	
	/** Admobを表示することを示すフラグ */
	private final int admobFlag = 0x01;
	/** (PC用)admobを表示することを示すフラグ */
	private final int admobJapanFlag = 0x02;
	/** AdLantisを表示することを示すフラグ */
	private final int adlantisFlag = 0x04;
	
	/** AdMobのビュー */
	AdView admobView;
	/** AdlantisのビューFrameLayout */
	private AdlantisView adlantisView;
	/** AdMob読み込み済みフラグ */
	boolean adShown = false;
	/** AdMob広告取得済みフラグ */
	boolean admobLoaded = false;
	/**
	 * Set once the AdLantis view is in the frame. While true, pause only hides the view. destroy
	 * clears it.
	 */
	private boolean adlantisShown = false;
	
	/** 広告表示フラグ */
	private int adFlags = 0;
	
	/** AdMob横の広告枠 */
	FrameLayout adBlock;
	
	private Activity activity;
	
	/**
	 * The activity's content must already hold ad_block. loadAllApp runs before any AdLantis load
	 * because loadAdlantis re-adds allAppView.
	 */
	public AdManager(Activity activity) {
		this.activity = activity;
		this.adBlock = (FrameLayout) this.activity.findViewById(R.id.ad_block);
		
		
		// 全アプリ情報の読み込み
    	loadAllApp();
    	
    	// default をADMobに
    	// Roll値を取得
    	if (Locale.getDefault().equals(Locale.JAPAN)) {
    		// Japan locale: roll is 0..109 and adFlags is 0. So 0..99 pass roll - 100 < 0 and load
    		// AdMob medium, while 100..109 fall to AdLantis (e.g. 105 - 110 < 0).
    		roll = (int)(Math.random() * japanRollLimit);
    	} else {
    		// PC用
    		roll = (int)(Math.random() * admobLimit);
    		// Elsewhere roll is 0..99, which always passes the AdMob test. 0xFC sets the AdLantis
    		// bit, so loadNextAd never picks AdLantis; the two AdMob bits stay clear.
    		adFlags = 0xFC;
    	}
    	
    	if ((adFlags & admobFlag) == 0 && (roll - admobLimit < 0)) {
    		// PC用 ADMOB
    		// Admob読み込み
    		loadAdmobMedium();
    	} else if ((adFlags & adlantisFlag) == 0 && (roll - japanAdlantisLimit < 0)) {
    		// AdLantis読み込み
    		loadAdlantis();
    	}

    	createHandler();
	}
	
	/**
	 * 
	 * アドレスを開く
	 * 
	 * @param targetUrl URL
	 */
	final void openUrl(String targetUrl) {
		Uri uri = Uri.parse(targetUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// If no app can handle the URI, the tap does nothing.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			return;
		}
	}
	
	/**
	 * 
	 * 別の広告を表示
	 */
	final void loadNextAd() {
		// Fixed order: AdMob medium, AdMob small, AdLantis. Each load sets its bit, so each runs
		// at most once per manager. After that every call rebuilds the cross-promotion item. In
		// the Japan AdMob case, calls go small, AdLantis, then cross-promotion.
		if ((adFlags & admobFlag) == 0) {
			loadAdmobMedium();
		} else if ((adFlags & admobJapanFlag) == 0) {
			loadAdmobSmall();
		} else if ((adFlags & adlantisFlag) == 0) {
			loadAdlantis();
		} else {
			loadAllApp();
		}
	}
	
	private void createHandler() {
	    refreshHandler = new AdRefreshHandler(this);
	}
	
	Handler refreshHandler;
	
	/**
	 * 
	 * AdMob広告読み込み (ad_admob_m)
	 * 
	 */
	private void loadAdmobMedium() {
		adFlags |= admobFlag;
		admobView = (AdView) activity.getLayoutInflater().inflate(R.layout.ad_admob_m, null);
		admobView.setVisibility(View.VISIBLE);
		admobView.setAdListener(new AdListenerWithRefresh(this));
		// リクエスト送信
		admobView.loadAd(buildAdRequest());
		// adShown lets resume reload and pause pause this view.
		adShown = true;
	}
	
	/**
	 * 
	 * AdMob広告読み込み (ad_admob)
	 * 
	 */
	private void loadAdmobSmall() {
		adFlags |= admobJapanFlag;
		// Reset for the new small view; the medium path leaves it unchanged.
		admobLoaded = false;
		admobView = (AdView) activity.getLayoutInflater().inflate(R.layout.ad_admob, null);
		admobView.setVisibility(View.VISIBLE);
		admobView.setAdListener(new AdListenerWithoutRefresh(this));
		// リクエスト送信
		admobView.loadAd(buildAdRequest());
		adShown = true;
	}
	
	/**
	 * 
	 * AdMobリクエスト生成
	 * 
	 */
	private AdRequest buildAdRequest() {
		return new AdRequest.Builder().build();
	}

	/**
	 * 
	 * AdLantis View for japan
	 * 
	 */
	private void loadAdlantis() {
		adFlags |= adlantisFlag;
		adlantisView = (AdlantisView) activity.getLayoutInflater().inflate(R.layout.ad_adlantis, null);
		adlantisView.setVisibility(View.VISIBLE);
		// Clearing and re-adding puts the cross-promotion view at index 0, ahead of the AdLantis
		// view.
		adBlock.removeAllViews();
		adBlock.addView(adlantisView);
		adBlock.addView(allAppView, 0);
		adlantisShown = true;
	}

	/**
	 * 
	 * AdMobを表示しない場合の代替広告<br>
	 * アプリ間相互広告
	 * 
	 */
	private void loadAllApp() {
    	Resources resources = activity.getResources();
    	TypedArray tArr;
    	int len;
		
		// The three arrays are read by the same index. Icons and texts need at least as many
		// entries as app_url_arr, which must be non-empty for refreshAllAppItem.
		this.appUrls = resources.getStringArray(R.array.app_url_arr);
    	
		tArr = resources.obtainTypedArray(R.array.app_icon_id);
		appTexts = resources.getStringArray(R.array.app_text_arr);
		
		len = tArr.length();
		appIconIds = new int[len];
    	for (int idx = 0; idx < len; idx++) {
    		// An entry that is not a resource yields 0, which later shows no icon.
    		appIconIds[idx] = tArr.getResourceId(idx, 0);
    	}
    	// Released once the ids are copied; tArr must not be read after this.
    	tArr.recycle();
    	
		this.allAppView = (TextView)activity.getLayoutInflater().inflate(R.layout.ad_allapp, null);
		// Replaces whatever ad view was in the frame.
		this.adBlock.removeAllViews();
		this.adBlock.addView(this.allAppView);
		
		refreshAllAppItem();
		
		this.allAppView.setOnClickListener(new AdAllAppClickListener(this));
	}
	
	/**
	 * 
	 * 全アプリアイテム更新
	 * 
	 */
	private void refreshAllAppItem() {
		// Random index over the URLs, e.g. 5 URLs and random 0.73 give 3.65, so index 3. appIndex
		// records the pick.
		appIndex = (int)(Math.random() * appUrls.length);
		int dId = appIconIds[appIndex];
		this.allAppView.setText(appTexts[appIndex]);
		// Icon goes left of the text; id 0 shows none.
		this.allAppView.setCompoundDrawablesWithIntrinsicBounds(dId, 0, 0, 0);
		this.allAppView.setVisibility(View.VISIBLE);
	}
	
	public void resume() {
		this.adBlock.setVisibility(View.VISIBLE);
		
		// AllApp refresh
		if (this.allAppView != null && this.allAppView.getVisibility() == View.VISIBLE) {
			// Shows a fresh random app each resume while the item is visible.
			refreshAllAppItem();
		}
		
		// Admod refresh
		if (admobView != null && adShown) {
			// A shown AdMob view gets a new request on every resume.
			admobView.loadAd(buildAdRequest());
		}
		
		// Adlantis resume
		if (adlantisView != null && adlantisShown) {
			// Undoes the hiding done by pause.
			if (adlantisView.getVisibility() != View.VISIBLE) {
				adlantisView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void pause() {
		if (admobView != null && adShown) {
			admobView.pause();
		}
		if (adlantisView != null) {
			if (adlantisShown) {
				// A shown AdLantis view is only hidden so resume can show it again. One never
				// shown is detached and dropped.
				adlantisView.setVisibility(View.GONE);
			} else {
				if (adlantisView.getParent() != null)
				{
					adBlock.removeView(adlantisView);
				}
				
				adlantisView = null;
			}
		}
	}
	
	/**
	 * No work on stop; pause and destroy do the cleanup.
	 */
	public void onStop() {
		
	}
	
	/**
	 * 
	 * Destroy
	 * 
	 */
	public void destroy() {
		if (admobView != null) {
			admobView.destroy();
			adShown = false;
			admobView = null;
		}
		if (adlantisView != null) {
			adlantisShown = false;
			// 非表示の場合は、removeする。
			if (adlantisView.getParent() != null)
			{
				// Detach first so the frame no longer holds the dropped view.
				adBlock.removeView(adlantisView);
			}
			adlantisView = null;
		}
	}
	
	/** Rollトークン */
	private int roll = 0;
	
	/** 全アプリ広告 over */
	private final int allAppFlag = 0x01;
	
	/**
	 * Created by loadAllApp in the constructor, so non-null afterwards.
	 */
	private TextView allAppView;
	
	/** アプリアイコンIDリスト */
	private int[] appIconIds;
	
	/** AppのPackage名 */
	String[] appUrls;
	private String[] appTexts;

	int appIndex = 0;
	
}
