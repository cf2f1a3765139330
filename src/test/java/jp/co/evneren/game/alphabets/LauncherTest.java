package jp.co.evneren.game.alphabets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Intent press(AlphabetsActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void normalModeButtonsOpenTheirScreens() {
		AlphabetsActivity activity = Robolectric.setupActivity(AlphabetsActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.normal_btn_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.kids_btn_layout).getVisibility());

		Intent shortPlay = press(activity, R.id.short_play_btn);
		assertEquals(Alphabets.class.getName(), shortPlay.getComponent().getClassName());
		assertEquals(1, shortPlay.getIntExtra("extra_mode", 0));
		Intent fullPlay = press(activity, R.id.full_play_btn);
		assertEquals(Alphabets.class.getName(), fullPlay.getComponent().getClassName());
		assertTrue(!fullPlay.hasExtra("extra_mode"));
		assertEquals(RankView.class.getName(), press(activity, R.id.ranking_button).getComponent().getClassName());
		assertEquals(OverallRank.class.getName(), press(activity, R.id.overall_btn).getComponent().getClassName());

		activity.findViewById(R.id.personal_btn).performClick();
		assertTrue(PersonalRankView.current.isShown());
	}
}
