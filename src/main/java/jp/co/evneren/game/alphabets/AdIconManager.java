/*
 * Picks one icon-ad block and inflates it into the activity's adicon_block container each time an
 * instance is built, switching between two providers from one construction to the next. The
 * constructor reads a stored index from preferences and forces it to 0 outside the Japan locale.
 * It then shows the matching block and writes back (index + 1) % 2, so the next construction picks
 * the other block. Each show method inflates its own layout and appends it without removing
 * anything, so two constructions on one activity add two blocks.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.Locale;

import jp.adlantis.android.AdlantisIconView;
import jp.adlantis.android.at;
import jp.co.imobile.android.AdIconView;

public class AdIconManager {
	private Activity activity;
	private LinearLayout adIconBlock;

	public AdIconManager(final Activity activity) {
		this.activity = activity;
		adIconBlock = (LinearLayout) this.activity.findViewById(R.id.adicon_block);

		// Adlantis Icon 0, Imobile Icon 1
		int adIconId = AppSettings.getIntPref(activity, "adi_id", 0);
		// Any locale other than Japan resets the index to 0, so the Adlantis block is shown; the
		// value written back is then 1.
		if (!Locale.getDefault().equals(Locale.JAPAN)) { // foreign languages
			adIconId = 0;
		}

		// show next time the alternative
		switch (adIconId) {
		case 0:
			showAdlantisBlock();
			break;
		case 1:
			showImobileBlock();
			break;
		// Reached only when the stored preference holds something other than 0 or 1; Math.random()
		// * 2 truncates to 0 or 1, which picks the block.
		default:
			// last resort dice
			final int dice = (int) (Math.random() * 2);
			switch (dice) {
			case 0:
				showImobileBlock();
				break;
			default:
				showAdlantisBlock();
			}
			break;
		}
		// Example: stored 1 shows Imobile and writes 0; stored 0 shows Adlantis and writes 1; an
		// out-of-range stored 5 writes 6 % 2 = 0.
		adIconId += 1;
		adIconId = adIconId % 2;
		AppSettings.putIntPref(activity, "adi_id", adIconId);
	}

	/**
	 * Adds the Adlantis icon block with three icon ads
	 */
	private void showAdlantisBlock() {
		final LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated without a parent, so the root's XML layout attributes are not applied; addView
		// gives the block the container's default params.
		final LinearLayout adlantisBlock = (LinearLayout) inflater.inflate(R.layout.ad_icon_adlantis, null);
		final AdlantisIconView iconAdView1 = (AdlantisIconView) adlantisBlock.findViewById(R.id.iconAdView1);
		final AdlantisIconView iconAdView2 = (AdlantisIconView) adlantisBlock.findViewById(R.id.iconAdView2);
		final AdlantisIconView iconAdView3 = (AdlantisIconView) adlantisBlock.findViewById(R.id.iconAdView3);
		adIconBlock.addView(adlantisBlock);

		final at iconLoader = new at(activity, "Mjg0MTQ%3D%0A");
		iconLoader.a(iconAdView1);
		iconLoader.a(iconAdView2);
		iconLoader.a(iconAdView3);
		iconLoader.b();
	}

	/**
	 * Adds the Imobile icon block
	 */
	private void showImobileBlock() {
		// Only the view is inflated and added here; unlike the Adlantis block, this method sets up
		// no loader.
		final LayoutInflater inflater = activity.getLayoutInflater();
		final AdIconView adiView = (AdIconView) inflater.inflate(R.layout.ad_icon_imobile, null);
		adIconBlock.addView(adiView);
	}
}
