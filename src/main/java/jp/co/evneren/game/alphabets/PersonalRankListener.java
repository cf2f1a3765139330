/*
 * Callbacks a personal rank panel fires for its first, second and third buttons, chosen by button
 * tag.
 */
package jp.co.evneren.game.alphabets;

public interface PersonalRankListener {
	public void onFirstAction();
	public void onSecondAction();
	public void onThirdAction();
}
