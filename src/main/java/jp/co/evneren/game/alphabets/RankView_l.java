/*
 * Declares a second activity class that behaves exactly like RankView.
 */
package jp.co.evneren.game.alphabets;

public class RankView_l extends RankView {
}
