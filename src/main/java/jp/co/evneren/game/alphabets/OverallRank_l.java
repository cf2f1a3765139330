/*
 * Subclass of OverallRank that adds no members of its own.
 */
package jp.co.evneren.game.alphabets;

public class OverallRank_l extends OverallRank {

}
