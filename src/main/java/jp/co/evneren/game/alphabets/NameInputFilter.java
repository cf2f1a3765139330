/*
 * Input filter that drops inserted text unless every character is a letter, digit, underscore,
 * dot, !, ?, colon or space.
 */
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
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence inputString = source;
		String s = source.toString();
		// The whole source is tested, so one bad character drops an entire paste.
		if (! s.matches("^[a-zA-Z_0-9.!?:\\x20]+$")) {
			inputString = "";
		}
		return inputString;
	}
}
