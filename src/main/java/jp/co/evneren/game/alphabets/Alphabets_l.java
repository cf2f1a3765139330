package jp.co.evneren.game.alphabets;

/**
 * メインゲーム用のアクティビティ
 */
public class Alphabets_l extends Alphabets {
	// 何もしない。xlarge画面用。

}
