package jp.co.evneren.game.alphabets;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 
 * プリファレンス用ユーザ名入力フィルタ
 * 
 *
 */
class NameInputFilter implements InputFilter {
	
	final AppSettings settings;
	
	NameInputFilter(AppSettings appSettings) {
		this.settings = appSettings;
	}
	
	@Override
	public CharSequence filter(CharSequence arg0, int arg1, int arg2,
			Spanned arg3, int arg4, int arg5) {
		CharSequence inputString = arg0;
		String s = arg0.toString();
		// The whole inserted chunk is rejected when any character falls outside letters, digits,
		// underscore, . ! ? : and space. Returning "" drops it.
		if (! s.matches("^[a-zA-Z_0-9.!?:\\x20]+$")) {
			inputString = "";
		}
		return inputString;
	}
}
