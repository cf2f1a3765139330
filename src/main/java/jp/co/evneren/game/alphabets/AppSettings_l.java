package jp.co.evneren.game.alphabets;

/** ゲームの全般設定用アクティビティ。xlargeバージョン */
public class AppSettings_l extends AppSettings {
	// 何もしない。xlarge画面用。

}
