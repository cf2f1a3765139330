/*
 * Builds a personal best-times panel from two record lists loaded by Alphabets. It highlights the
 * row of the new time and routes one or two buttons to a PersonalRankListener. The constructor
 * fills the rows. attach then adds the panel to a parent, records it in the static current field,
 * optionally shows ad icons, fades it in, and posts scroll runnables. Static current and
 * dialogMode are shared by every instance, so removeCurrent and removeCurrentIfShown can close
 * whichever panel is up.
 */
package jp.co.evneren.game.alphabets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import jp.adlantis.android.AdlantisIconView;
import jp.co.imobile.android.AdIconView;

/**
 * 
 * 個人用スコアランクView
 * 
 *
 */
public class PersonalRankView extends LinearLayout {

	/**
	 * Set by attach; cleared by the constructor, by the removal methods and by the button
	 * listener.
	 */
	public static PersonalRankView current;
	
	PersonalRankListener listener;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Both formats render an elapsed millisecond count in UTC so no zone offset is added. The m
	 * field counts 0..59, so the long format covers times under one hour.
	 */
	private static SimpleDateFormat longTimeFormat = new SimpleDateFormat("m':'ss'.'SSS");
	private static SimpleDateFormat shortTimeFormat = new SimpleDateFormat("ss'.'SSS");
	static {
		longTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * Row index of the new time in the list matching rankType. It drives the highlight, and attach
	 * treats -1 as none.
	 */
	int bestRankIndex = -1;
	private int rankType = 0;										// 表示リスト種別 0:通常プレイ 1:ランダムプレイ
	/**
	 * Static. When true, removeCurrentIfShown also detaches a visible panel.
	 */
	private static boolean dialogMode = true;
	private LinearLayout adIconBlock;
	
	/**
	 * 
	 * コンストラクタ
	 * 
	 * @param context ViewがアタッチされるActivityのコンテキスト
	 */
	public PersonalRankView(Context context, int resultTitleId, int time, int rankType, int msgId, boolean bothBtn, PersonalRankListener listener) {
		super(context);
		this.context = context;
		this.rankType = rankType;
		// Stays null until attach registers this panel.
		current = null;
		dialogMode = true;
		this.listener = listener;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, inflate adds the layout's children to this LinearLayout and returns
		// this.
		LinearLayout solidView = (LinearLayout) inflater.inflate(R.layout.personal_rank, this);
		
		LinearLayout scList1 = (LinearLayout)solidView.findViewById(R.id.scrl_layout_1);
		LinearLayout scList0 = (LinearLayout)solidView.findViewById(R.id.scrl_layout);
		Button btnOne = (Button)solidView.findViewById(R.id._btn2_0);
		Button btnTwo = (Button)solidView.findViewById(R.id._btn2_1);
		Button btnSingle = (Button)solidView.findViewById(R.id._btn1_0);
		Animation frameAnim = AnimationUtils.loadAnimation(context, R.anim.rank_frame);
		// Record element [1] is formatted as a date and time in the default zone; element [0] is
		// an elapsed time passed to appendMinutes.
		SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat hhmmss = new SimpleDateFormat("HH:mm:ss");
		
		((TextView)solidView.findViewById(R.id._title)).setText(resultTitleId);
		((TextView)solidView.findViewById(R.id.time)).setText(appendMinutes(time));
		
		// Timeのゼロセット時は、無効化
		if (time == 0) {
			solidView.findViewById(R.id.time_layout).setVisibility(View.GONE);
		}
		
		TextView regMsg = (TextView)solidView.findViewById(R.id.reg_msg);
		if (msgId != 0) {
			regMsg.setText(msgId);
		} else {
			regMsg.setVisibility(View.GONE);
		}
		
		// Kind 1 records are list0 and fill scrl_layout_1. Kind 0 records are list1 and fill
		// scrl_layout. rankType 0 searches list1, rankType 1 searches list0.
		ArrayList<long[]> list0 = Alphabets.loadRecords(context, 1);
		ArrayList<long[]> list1 = Alphabets.loadRecords(context, 0);
		bestRankIndex = (this.rankType == 0) ? Alphabets.findRankIndex(list1, time) : Alphabets.findRankIndex(list0, time);
		
		if (list1.size() == 0 && list0.size() == 0) {
			((TextView)solidView.findViewById(R.id.rank_title)).setText(R.string.personl_no_data);
		}
		
		for (int i = 0; i < list1.size(); i++) {
			LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.personal_rank_list_layout, null);

			// Rows past the 30th show "--" instead of a number.
			if (i + 1 <= 30) {
				((TextView)ll.findViewById(R.id.txt_rank)).setText(String.valueOf(i + 1));
			} else {
				((TextView)ll.findViewById(R.id.txt_rank)).setText("--");
			}
			((TextView)ll.findViewById(R.id.txt_time)).setText(appendMinutes(list1.get(i)[0]));
			((TextView)ll.findViewById(R.id.txt_r_date)).setText(yymmdd.format(list1.get(i)[1]));
			((TextView)ll.findViewById(R.id.txt_r_time)).setText(hhmmss.format(list1.get(i)[1]));
			scList0.addView(ll);
			
			// Only the matching row in the list chosen by rankType gets the animated frame; every
			// other frame is hidden.
			if (i == bestRankIndex && this.rankType == 0) {
				ll.findViewById(R.id.list_frame).startAnimation(frameAnim);
			} else {
				ll.findViewById(R.id.list_frame).setVisibility(View.GONE);
			}
		}
		
		// buttonListener is a field initializer, which runs before this body, so it is already set
		// here.
		if (bothBtn) {
			// ボタン２つ
			btnSingle.setVisibility(View.GONE);
			btnOne.setVisibility(View.VISIBLE);
			btnTwo.setVisibility(View.VISIBLE);
			
			btnOne.setOnClickListener(buttonListener);
			btnTwo.setOnClickListener(buttonListener);
			
		} else {
			// ボタン１つだけ
			btnSingle.setVisibility(View.VISIBLE);
			btnOne.setVisibility(View.GONE);
			btnTwo.setVisibility(View.GONE);
			
			btnSingle.setOnClickListener(buttonListener);
		}
		
		for (int i = 0; i < list0.size(); i++) {
			LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.personal_rank_list_layout, null);

			if (i + 1 <= 30) {
				((TextView)ll.findViewById(R.id.txt_rank)).setText(String.valueOf(i + 1));
			} else {
				((TextView)ll.findViewById(R.id.txt_rank)).setText("--");
			}
			((TextView)ll.findViewById(R.id.txt_time)).setText(appendMinutes(list0.get(i)[0]));
			((TextView)ll.findViewById(R.id.txt_r_date)).setText(yymmdd.format(list0.get(i)[1]));
			((TextView)ll.findViewById(R.id.txt_r_time)).setText(hhmmss.format(list0.get(i)[1]));
			scList1.addView(ll);
			
			if (i == bestRankIndex && this.rankType == 1) {
				ll.findViewById(R.id.list_frame).startAnimation(frameAnim);
			} else {
				ll.findViewById(R.id.list_frame).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns true while a panel is on screen and also detaches it in dialog mode. A panel no
	 * longer shown is forgotten, and false is returned.
	 */
	public static boolean removeCurrentIfShown(Context context) {
		boolean res = false;
		if (current != null) {
			if (!current.isShown()) {
				// ダイアログ非表示時は、nullセット
				current = null;
			} else {
				// View表示後にホームボタン押下
				if (dialogMode) {
					if (current.getParent() != null) {
						((ViewGroup)current.getParent()).removeView(current);
					}
					current = null;
				}
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * Call once after construction. Registering current before addView lets the removal methods
	 * find the panel.
	 */
	void attach(ViewGroup parent, boolean hasAdIcon, boolean isDialogMode) {
		current = this;
		dialogMode = isDialogMode;
		parent.addView(this);
		
		this.adIconBlock = (LinearLayout)findViewById(R.id.adicon_block);
		if (hasAdIcon) {
			showAdIcon();
		} else {
			this.adIconBlock.setVisibility(View.GONE);
		}
		startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_fade_in));
		
		ScrollView scrList1 = (ScrollView)findViewById(R.id.rank_scroll_1);
		ScrollView scrList0 = (ScrollView)findViewById(R.id.rank_scroll);
		
		// Row height in pixels, truncated to int, used by both scroll runnables.
		int cellHeight = (int)this.context.getResources().getDimension(R.dimen.rslt_rank_cell_h);
		
		// 通常プレイの記録一覧を出す場合の位置調整
		if (bestRankIndex > -1 && this.rankType == 0) {
			// Posting defers the scroll until after layout, when the ScrollView reports a real
			// height instead of 0.
			scrList0.post(new RankScrollFirstRunnable(this, scrList0, cellHeight));
		} else {
			scrList0.scrollTo(0, 0);
		}
		
		// ランダムプレイの記録一覧を出す場合の位置調整
		if (bestRankIndex > -1 && this.rankType == 1) {
			scrList1.post(new RankScrollSecondRunnable(this, scrList1, cellHeight));
		} else {
			scrList1.scrollTo(0, 0);
		}
	}

	View.OnClickListener buttonListener = new PersonalRankClickListener(this);
	
	/**
	 * 
	 * AdIcon設置
	 * 
	 */
	private void showAdIcon() {
		// 0:AdLantis 1:i-mobile それ以外:ランダム
		int adIconId = AppSettings.getIntPref(this.context, "adi_id", 0);
		// adi_id 1 shows i-mobile, 0 shows AdLantis, any other value a 50/50 pick. Outside the
		// Japan locale it is forced to 0.
		if (!Locale.getDefault().equals(Locale.JAPAN)) {
			// 日本じゃないものは、どっちもAdLantis
			adIconId = 0;
		}
		
		switch (adIconId) {
		case 1:
			showImobileIcon();
			break;
		case 0:
			showAdlantisIcon();
			break;
		default:
			int shown = (int)(Math.random() * 2);
			if (shown == 0) {
				showImobileIcon();
			} else {
				showAdlantisIcon();
			}
			break;
		}
		
		// After a 0, stores (0 + 1) % 2 = 1. In Japan the next panel therefore shows i-mobile, and
		// a stored 1 is never rewritten here.
		if (adIconId == 0) {
			adIconId++;
			adIconId %= 2;
			AppSettings.putIntPref(this.context, "adi_id", adIconId);
		}
	}

	/**
	 * 
	 * AdLantis アイコン設置
	 * 
	 */
	private void showAdlantisIcon() {
		// AdLantis
		LinearLayout adLayout = (LinearLayout)(inflater.inflate(R.layout.ad_icon_adlantis4, null));
		// アドバンス系で設置
		AdlantisIconView ai1 = (AdlantisIconView) adLayout.findViewById(R.id.iconAdView1);
		AdlantisIconView ai2 = (AdlantisIconView) adLayout.findViewById(R.id.iconAdView2);
		AdlantisIconView ai3 = (AdlantisIconView) adLayout.findViewById(R.id.iconAdView3);
		AdlantisIconView ai4 = (AdlantisIconView) adLayout.findViewById(R.id.iconAdView4);

		adIconBlock.addView(adLayout);
		
		// 読み込み開始
		jp.adlantis.android.at iconLoader = new jp.adlantis.android.at((Activity)this.context, "Mjg0MTQ%3D%0A");
		iconLoader.a(ai1);
		iconLoader.a(ai2);
		iconLoader.a(ai3);
		iconLoader.a(ai4);
		iconLoader.b();
	}
	
	/**
	 * 
	 * 表示中のビューを削除
	 * 
	 */
	public static void removeCurrent(Context context) {
		// Unlike removeCurrentIfShown, detaches whatever panel is current regardless of
		// dialogMode.
		if (current != null) {
			if (current.getParent() != null) {
				((ViewGroup)current.getParent()).removeView(current);
			}
			current = null;
		}
	}

	/**
	 * 
	 * iMobile アイコン設置
	 * 
	 */
	private void showImobileIcon() {
		// iMobile
		AdIconView iconView = (AdIconView)inflater.inflate(R.layout.ad_icon_imobile4, null);
		adIconBlock.addView(iconView);
	}
	
	static String appendMinutes(long time) {
		String s;
		// E.g. 65432 ms gives "1:05.432", and 5432 ms gives "05.432".
		if (time >= 60000) {
			s = longTimeFormat.format(time);
		} else {
			s = shortTimeFormat.format(time);
		}
		return s;
	}
	
}
