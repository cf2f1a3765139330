/*
 * Runs the listener action chosen by the clicked view's numeric tag (0, 1 or 2), then detaches the
 * panel and clears PersonalRankView.current.
 */
package jp.co.evneren.game.alphabets;

import android.view.View;
import android.view.ViewGroup;

class PersonalRankClickListener implements View.OnClickListener {
	
	final PersonalRankView panel;
	
	PersonalRankClickListener(PersonalRankView panel) {
		this.panel = panel;
	}
	
	@Override
	public void onClick(View view) {
		// The tag must parse as an integer. Other numbers run no action but still close the panel.
		int tag = Integer.parseInt(String.valueOf(view.getTag()));
		
		switch (tag) {
		case 0:
			this.panel.listener.onFirstAction();
			break;
		case 1:
			this.panel.listener.onSecondAction();
			break;
		case 2:
			this.panel.listener.onThirdAction();
			break;
		}
		
		if (PersonalRankView.current.getParent() != null) {
			((ViewGroup)PersonalRankView.current.getParent()).removeView(this.panel);
		}
		PersonalRankView.current = null;
	}
}
